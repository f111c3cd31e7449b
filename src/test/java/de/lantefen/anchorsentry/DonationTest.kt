/*
 * Drives MainActivity through many pause and resume cycles and counts the contribute prompts shown
 * so far, telling them from other dialogs by their title. Each answer button is checked against
 * what it must stop: positive and negative end the prompts, and neutral ends them only for the
 * current run. A restart through resetProcessState and App.onCreate shows which choice outlives
 * the process.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.lantefen.anchorsentry.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class DonationTest : AppTest() {

    private fun prompts() = ShadowDialog.getShownDialogs().count {
        it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == host.app.getString(R.string.title_contribute)
    }

    private fun answer(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        host.idle()
    }

    /** MainActivity in a new run of the app. */
    private fun start(): ActivityController<MainActivity> {
        host.grantPermissions()
        host.prepareService()
        Prefs.showTutorial = false
        return host.launch(MainActivity::class.java)
    }

    private fun restart(): ActivityController<MainActivity> {
        // Clears the in-memory singletons as the end of a process would, while Prefs stay stored,
        // so only answers kept in Prefs survive this.
        resetProcessState()
        (host.app as App).onCreate()
        return start()
    }

    @Test
    fun donationPromptComesOnEveryEleventhResumeUntilAnswered() {
        var main = start()
        fun resumes(n: Int) = repeat(n) { main.pause().resume(); host.idle() }

        assertEquals(1, prompts())
        answer(DialogInterface.BUTTON_POSITIVE)     // contribute
        val page = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("www.paypal.com", page.data!!.host)
        // Counting resumes from the start as zero, a prompt is due at 11 and at 22; after the
        // positive answer, resume 11 shows none, and resume 22, the first due one after the
        // setting is back on, shows the second prompt.
        resumes(11)
        assertEquals(1, prompts())

        Prefs.askForDonation = true                 // switched on again in the settings
        resumes(10)
        assertEquals(1, prompts())
        resumes(1)
        assertEquals(2, prompts())
        answer(DialogInterface.BUTTON_NEUTRAL)      // not now: not again in this run
        resumes(22)
        assertEquals(2, prompts())

        main = restart()
        assertEquals(3, prompts())
        answer(DialogInterface.BUTTON_NEGATIVE)     // don't contribute: not again, also after a restart
        resumes(11)
        main = restart()
        resumes(11)
        assertEquals(3, prompts())
    }
}
