/*
 * Empty cancel handler for quitting; the app keeps running unchanged.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

class QuitCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Just continue normally
    }
}
