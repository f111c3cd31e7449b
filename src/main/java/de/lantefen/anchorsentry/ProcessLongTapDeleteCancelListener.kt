/*
 * Empty cancel handler; pressing the button only closes the dialog.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

class ProcessLongTapDeleteCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
