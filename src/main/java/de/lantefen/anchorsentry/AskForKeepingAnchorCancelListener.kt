/*
 * Empty dialog button handler; pressing it only closes the dialog and changes no state.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

class AskForKeepingAnchorCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // just continue
    }
}
