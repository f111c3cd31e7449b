/*
 * Empty cancel handler for the new-version offer; the app simply keeps running.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

class OfferNewVersionCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // just continue normal runtime
    }
}
