/*
 * Dialog button handler that switches off later donation prompts by clearing the shared
 * Prefs.askForDonation flag.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

import de.lantefen.anchorsentry.settings.Prefs

class AskForDonationDeclineListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        Prefs.askForDonation = false
    }
}
