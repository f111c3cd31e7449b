package de.lantefen.anchorsentry.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Lets the user create a file through the system picker; gives its Uri, or null when cancelled.
 */
class CreateFileResultContract : ActivityResultContract<CreateFileParams, Uri?>() {
    override fun createIntent(context: Context, input: CreateFileParams): Intent {
        return Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input.fileMimeType)
            .putExtra(Intent.EXTRA_TITLE, "${input.suggestedName}.${input.fileExtension}")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return if (resultCode == Activity.RESULT_OK) intent?.data else null
    }
}
