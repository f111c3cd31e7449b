/*
 * Empty cancel handler; the anchor state is left exactly as it was.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

class ToggleAnchorCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // do nothing
    }
}
