/*
 * Dialog button handler that sets the shared MapFactory.donationCounter to -1 and leaves the
 * donation preference untouched.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

import de.lantefen.anchorsentry.maps.MapFactory

class AskForDonationLaterListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        MapFactory.donationCounter = -1
    }
}
