package de.lantefen.anchorsentry

import android.content.DialogInterface

/**
 * Alert state stays as it was; only the confirm button calls toggleAlert.
 */
class SetupAlertCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Nothing to do - keep running as it is
    }
}
