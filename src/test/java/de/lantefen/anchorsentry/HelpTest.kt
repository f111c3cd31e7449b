/*
 * Checks which local manual page HelpActivity's web view loads when help is opened from
 * MainActivity, SettingsActivity or VersionsActivity, or by an intent naming a screen, and walks
 * the first-run tutorial. A help page is read from the WebView shadow's last loaded URL after
 * following the activity that the menu click started. The page folder follows the default locale
 * at the time of the click.
 */
package de.lantefen.anchorsentry

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.settings.SettingsActivity
import de.lantefen.anchorsentry.tutorial.TutorialActivity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HelpTest : AppTest() {

    private fun startMain(): MainActivity {
        host.grantPermissions()
        host.prepareService()
        // showTutorial is left as stored, so the tutorial test still gets the tutorial on launch;
        // only the donation prompt is kept out.
        Prefs.askForDonation = false
        return host.launch(MainActivity::class.java).get()
    }

    private fun shownPage(help: Activity) = shadowOf(help.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    private fun helpPage(from: Activity): String {
        shadowOf(from).clickMenuItem(R.id.action_help)
        return shownPage(host.follow(from)!!.get())
    }

    @Test
    fun helpMenuOpensTheManualInTheDeviceLanguage() {
        Prefs.showTutorial = false
        val main = startMain()
        // Locale.setDefault changes the whole JVM, so the old value is put back in finally, even
        // when an assertion fails.
        val locale = Locale.getDefault()
        try {
            assertEquals("file:///android_asset/en/manual.html", helpPage(main))
            Locale.setDefault(Locale.GERMANY)
            assertEquals("file:///android_asset/de/manual.html", helpPage(main))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun settingsHelpShowsThePageOfTheOpenSubScreenAndUnknownPagesFallBackToNohelp() {
        val settings = host.launch(SettingsActivity::class.java).get()
        assertEquals("file:///android_asset/en/settings.html", helpPage(settings))
        val list = settings.supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat
        // Once the versions sub-screen is open, the same menu entry gives the versions page
        // instead of the settings page.
        list.findPreference<Preference>("versions")!!.performClick()
        host.idle()
        assertEquals("file:///android_asset/en/versions.html", helpPage(settings))

        // An intent naming a screen that has no page falls back to the nohelp page.
        val unknown = Intent(host.app, HelpActivity::class.java).putExtra("parmName", "nosuchscreen")
        assertEquals("file:///android_asset/en/nohelp.html", shownPage(host.launch(HelpActivity::class.java, unknown).get()))
    }

    @Test
    fun versionHistoryHelpShowsTheVersionsPage() {
        val versions = host.launch(VersionsActivity::class.java).get()
        assertEquals("file:///android_asset/en/versions.html", helpPage(versions))
    }

    @Test
    fun tutorialShowsFiveStepsUntilDontShowAgainIsTicked() {
        val tutorial = host.follow(startMain())!!.get()
        assertTrue(tutorial is TutorialActivity)
        val tabs = tutorial.findViewById<TabLayout>(R.id.tabs)
        assertEquals((1..5).map { "Step $it" }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child; a page's view
        // holder is only there after its tab is selected and the looper has idled.
        val pages = tutorial.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val texts = (0 until 5).map { step ->
            tabs.getTabAt(step)!!.select()
            host.idle()
            pages.findViewHolderForAdapterPosition(step)!!.itemView.findViewById<TextView>(R.id.tvDescription).text.toString()
        }
        val expected = listOf(R.string.step1_text, R.string.step2_text, R.string.step3_text, R.string.step4_text, R.string.step5_text)
        assertEquals(expected.map { tutorial.getString(it) }, texts)

        tutorial.findViewById<CheckBox>(R.id.check_not_again).performClick()
        assertTrue(tutorial.isFinishing)
        assertFalse(Prefs.showTutorial)
        // Emptying the started-activity queue makes the null check below see only what the new
        // MainActivity starts, which with showTutorial off is nothing.
        shadowOf(host.app).clearNextStartedActivities()
        host.launch(MainActivity::class.java)
        assertNull(shadowOf(host.app).nextStartedActivity)
    }
}
