/*
 * Starts the app against a test server that reports a given latest version and clicks through the
 * opening dialogs. With 1.1 the new-version dialog appears and survives a pause and resume without
 * a second one. With 0.9 no dialog follows the disclaimer.
 */
package de.lantefen.anchorsentry.web

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A server naming a newer version than the installed 1.0 has it offered, once; an older one not. */
class VersionCheckTest : ServerTest() {
    /**
     * The tutorial and donation prompts are switched off before launch. The returned controller
     * belongs to the activity the launched one started next, and the !! fails the test if it
     * started none.
     */
    private fun startWithServerAt(latest: String): ActivityController<out Activity> {
        startServer("--latest-version", latest)
        host.grantPermissions()
        Prefs.showTutorial = false
        Prefs.askForDonation = false
        host.prepareService()
        val start = host.launcher().get()
        repeat(2) {   // data safety, disclaimer
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.idle()
        }
        return host.follow(start)!!
    }

    @Test
    fun aNewerServerVersionIsOfferedOnce() {
        val ctl = startWithServerAt("1.1")
        val main = ctl.get() as MainActivity
        waitUntil("offer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(main.getString(R.string.msg_newVersion, "1.0", "1.1"), dialogMessage())

        val offer = ShadowDialog.getLatestDialog()
        // Runs the activity's lifecycle again. The same dialog object still being the latest
        // afterwards shows that no second offer was created.
        ctl.pause().resume()
        settle()
        host.idle()
        assertSame(offer, ShadowDialog.getLatestDialog())
    }

    @Test
    fun anOlderServerVersionIsNotOffered() {
        val main = startWithServerAt("0.9").get()
        // Waiting for the check to finish ensures that an absent offer comes from the older
        // version, not from a check that has not yet run.
        waitUntil("version check") { MapFactory.locationService?.webFactory?.latestVersionChecked == true }
        settle()
        host.idle()
        val latest = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!
        assertEquals(main.getString(R.string.title_disclaimer), latest.text.toString())
    }
}
