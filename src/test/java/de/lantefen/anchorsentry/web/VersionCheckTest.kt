package de.lantefen.anchorsentry.web

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J17: a server naming another version than the installed one has it offered, once. */
class VersionCheckTest : ServerTest() {
    @Test
    fun anotherServerVersionIsOffered() {
        startServer("--latest-version", "2.0")
        host.grantPermissions()
        Prefs.showTutorial = false
        Prefs.askForDonation = false
        host.prepareService()
        val start = host.launcher().get()
        repeat(2) {   // data safety, disclaimer
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.idle()
        }
        val ctl = host.follow(start)!!
        val main = ctl.get() as MainActivity
        waitUntil("offer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(main.getString(R.string.msg_newVersion, "1.0", "2.0"), dialogMessage())

        val offer = ShadowDialog.getLatestDialog()
        ctl.pause().resume()
        settle()
        host.idle()
        assertSame(offer, ShadowDialog.getLatestDialog())
    }
}
