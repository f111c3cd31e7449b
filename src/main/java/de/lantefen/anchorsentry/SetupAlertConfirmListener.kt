/*
 * Confirm handler that flips the activity's alert state through toggleAlert.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

class SetupAlertConfirmListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.toggleAlert()
    }
}
