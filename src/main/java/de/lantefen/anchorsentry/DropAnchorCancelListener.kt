package de.lantefen.anchorsentry

import android.content.DialogInterface

/**
 * No anchor is dropped and no alert is armed on cancel.
 */
class DropAnchorCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // do nothing, but allow the dialog to close
    }
}
