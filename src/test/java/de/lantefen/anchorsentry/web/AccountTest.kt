/*
 * Takes one account through its whole life against the running server. It starts with the random
 * user that the first service start registers, then covers password changes, web visibility,
 * logout, registration, login, unregistration and the error when the server is gone. The test
 * reaches the communication screen through MainActivity's menu. Each button there that needs
 * credentials starts LoginActivity for a result, which open launches and done fills in. done hands
 * LoginActivity's result back to SettingsActivity by hand, so the screen's fields reflect it,
 * while post checks the server's side separately.
 */
package de.lantefen.anchorsentry.web

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import de.lantefen.anchorsentry.LocationService
import de.lantefen.anchorsentry.LoginActivity
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.settings.SettingsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account through SettingsCommunication and LoginActivity, against the server. */
class AccountTest : ServerTest() {
    /**
     * Set by openSettingsCommunication, and view, text and done rely on it.
     */
    private lateinit var settings: SettingsActivity
    /**
     * The intent of the last open, which done uses again to deliver LoginActivity's result.
     */
    private lateinit var request: Intent

    /**
     * A view of the fragment in SettingsActivity's content pane, here the communication screen.
     */
    private fun view(id: Int): View =
        settings.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun openSettingsCommunication(main: MainActivity) {
        shadowOf(main).clickMenuItem(R.id.action_settings)
        settings = host.follow(main)!!.get() as SettingsActivity
        (settings.supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat)
            .findPreference<Preference>("comsettings")!!.performClick()
        host.idle()
    }

    /**
     * Clicks a button of the communication screen and launches LoginActivity with the exact intent
     * that the button requested.
     */
    private fun open(button: Int): LoginActivity {
        view(button).performClick()
        request = shadowOf(settings).nextStartedActivityForResult.intent
        return host.launch(LoginActivity::class.java, request).get()
    }

    /** Fills the dialog and taps Done: the error shown, or null when it closed (its result handed back). */
    private fun LoginActivity.done(userid: String?, pwd: String, newPwd: String? = null): String? {
        userid?.let { findViewById<TextView>(R.id.edUserid).text = it }
        findViewById<TextView>(R.id.edPwd).text = pwd
        newPwd?.let { findViewById<TextView>(R.id.edNewPwd).text = it }
        val before = ShadowDialog.getLatestDialog()
        findViewById<TextView>(R.id.btDone).performClick()
        // Waits until the activity finishes on success or a new dialog replaces the one seen
        // before.
        waitUntil("login answer") { isFinishing || ShadowDialog.getLatestDialog() !== before }
        if (!isFinishing) return dialogMessage()
        // Nothing else delivers the result here, so it is passed to SettingsActivity directly.
        shadowOf(settings).receiveResult(request, shadowOf(this).resultCode, shadowOf(this).resultIntent)
        host.idle()
        return null
    }

    private fun account(userid: String, pwd: String) = JSONObject().put("userid", userid).put("pwd", pwd)
    private fun s(id: Int) = settings.getString(id)

    @Test
    fun registerLoginChangePasswordsLogoutUnregister() {
        startServer()
        val main = startMain().get()
        val service = MapFactory.locationService!!
        // the first service start registered a random user at the server
        val random = service.userid
        val pwd = service.pwd
        assertEquals("OK", post("/user/login", account(random, pwd)).getString("result"))

        openSettingsCommunication(main)
        assertEquals(random, text(R.id.edUserid))

        // The password change refuses a wrong current password and an empty new one; only the
        // third try closes the dialog.
        var login = open(R.id.changePwd)
        assertEquals(random, login.findViewById<TextView>(R.id.edUserid).text.toString())
        assertEquals(s(R.string.err_pwd_failed), login.done(null, "wrong", "new1"))
        assertEquals(s(R.string.newpwd_missing), login.done(null, pwd, ""))
        assertNull(login.done(null, pwd, "new1"))
        assertEquals("new1", service.pwd)
        assertEquals("new1", text(R.id.edPwd))

        // The second password is kept apart from the login password, so login still works with
        // new1.
        assertNull(open(R.id.changePwd2).done(null, "new1", "web2"))
        assertEquals("web2", text(R.id.edPwd2))
        assertEquals("OK", post("/user/login", account(random, "new1")).getString("result"))

        view(R.id.webVisibilityAlways).performClick()
        assertEquals(2, Prefs.webVisibility)

        // With a user logged in, btLogin logs out and clears the shown user id.
        view(R.id.btLogin).performClick()   // log out
        assertFalse(Prefs.isLoggedIn)
        assertEquals("", text(R.id.edUserid))
        // a later start of the service (here a restart by the system) registers no new user
        host.app.startService(Intent(host.app, LocationService::class.java))
        // settle waits for the service's requests so that a registration, had one been made, would
        // show in Prefs.
        settle()
        assertFalse(Prefs.isLoggedIn)
        assertEquals("", service.userid)

        login = open(R.id.btRegister)
        // Registration refuses an empty name and the existing random user, then accepts a new
        // name.
        assertEquals(s(R.string.username_missing), login.done("", "pw"))
        assertEquals(s(R.string.err_user_exists), login.done(random, "pw"))
        assertNull(login.done("skipper", "pw"))
        assertTrue(Prefs.isLoggedIn)
        assertEquals("skipper", text(R.id.edUserid))

        view(R.id.btLogin).performClick()   // log out
        login = open(R.id.btLogin)
        assertEquals(s(R.string.err_user_not_found), login.done("nobody", "pw"))
        assertEquals(s(R.string.err_pwd_failed), login.done(random, "pw"))
        assertNull(login.done(random, "new1"))
        assertTrue(Prefs.isLoggedIn)
        assertEquals(random, service.userid)

        // When logged in, btRegister unregisters, and the server then refuses the old credentials.
        view(R.id.btRegister).performClick()   // unregister
        waitUntil("unregistered") { !Prefs.isLoggedIn }
        assertEquals("", service.userid)
        assertEquals("FAIL", post("/user/login", account(random, "new1")).getString("result"))

        killServer()
        // With the server killed, the message begins with err_serverconnect and goes on with
        // further detail.
        assertTrue(open(R.id.btLogin).done(random, "new1")!!.startsWith(s(R.string.err_serverconnect)))
    }
}
