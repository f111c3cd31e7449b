package de.lantefen.anchorsentry.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Lets the user pick an existing file through the system picker; gives its Uri, or null when
 * cancelled.
 */
class SelectFileResultContract : ActivityResultContract<SelectFileParams, Uri?>() {
    override fun createIntent(context: Context, input: SelectFileParams): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input.fileMimeType)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return if (resultCode == Activity.RESULT_OK) intent?.data else null
    }
}
