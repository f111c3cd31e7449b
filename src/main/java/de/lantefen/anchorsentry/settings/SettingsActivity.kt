/*
 * Hosts the settings screens: the root preference fragment fills the content container, and each
 * preference that opens a sub-screen replaces it on the back stack. onPreferenceStartFragment
 * handles each preference that asks to start a screen, and sends some keys to an error, a web page
 * or the SDK's user screen instead of a fragment. The toolbar title and helpname follow the
 * current screen, so the help menu opens the matching help topic. popSubScreen resets both when
 * going back, and finishes the activity when the back stack is empty.
 */
package de.lantefen.anchorsentry.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.brinotor.android.nms.BrinotorMobileServices
import de.lantefen.anchorsentry.HelpActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.showError
import java.util.Locale

class SettingsActivity : AppCompatActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Help topic passed to HelpActivity as "parmName". It takes the opened preference's key and
     * goes back to "settings" on back navigation.
     */
    var helpname: String = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val mtoolbar = findViewById<Toolbar>(R.id.topbar)
        setSupportActionBar(mtoolbar)
        supportActionBar?.title = "Settings"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding another here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, SettingsFragment())
                .commit()
        }
        // Back presses and the Up arrow both go through popSubScreen, so the title and help topic
        // are reset the same way.
        onBackPressedDispatcher.addCallback(this) { popSubScreen() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_topbar_without_setting, menu);
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_help -> {
                val intent = Intent(this, HelpActivity::class.java)
                intent.putExtra("parmName", this.helpname)
                startActivity(intent)
                true
            }
            android.R.id.home -> {
                popSubScreen()
                true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun popSubScreen() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            supportActionBar?.title = "Settings"
            helpname = "settings"
        } else {
            finish()
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // When the islight resource equals "1", the three screens checked below are refused with
        // an error instead of opening.
        val islight = this.getString(R.string.islight).equals("1")

        if (islight && ((pref.getKey().equals("comsettings")) || (pref.getKey().equals("soundsettings")) || (pref.getKey().equals("places")))) {
            showError(R.string.notinlight)
            return true
        }

        // Only "de" is kept; any other default language, for example "fr", is sent as "en".
        if ((pref.key == "homepage")) {
            var language = Locale.getDefault().language
            if (language != "de") {
                language = "en"
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://changelog.example/front/www/changelog/?languageid=$language")
            startActivity(intent)
            return true
        }

        if (pref.key == "pref_brinotor_status") {
            // The status page is only reachable once the Brinotor SDK is initialized.
            if (!BrinotorMobileServices.isInitialized()) {
                showError(R.string.err_nav_not_initialized)
                return true
            }
            BrinotorMobileServices.brinotorUser()
            return true
        }

        // A preference with no fragment class replaces nothing, but the title and help topic below
        // are still changed.
        val args = pref.extras
        var fragment: Fragment? = pref.fragment?.let {
            supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                it
            )
        }
        if (fragment != null) {
            fragment.arguments = args
            fragment.setTargetFragment(caller, 0)
            // Replace the existing Fragment with the new Fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit()
        }

        supportActionBar?.title = pref.title
        helpname = pref.key;
        return true
    }
}
