package de.lantefen.anchorsentry

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import de.lantefen.anchorsentry.settings.SettingsVersions

class VersionsActivity : AppCompatActivity() {
    var calledFromStart = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.topbar))
        supportActionBar?.title = getString(R.string.versions_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Absent extra reads as false.
        calledFromStart = intent.getBooleanExtra("parmCalledFromStart", false)

        // replace, not add, so the content container holds one SettingsVersions fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, SettingsVersions())
            .commit()

        // handle system back
        onBackPressedDispatcher.addCallback(this) {
            popSubScreen()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_topbar_without_setting, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_help -> {
                startActivity(Intent(this, HelpActivity::class.java).putExtra("parmName", "versions"))
                true
            }
            android.R.id.home -> {
                popSubScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared by system back and the toolbar up arrow, so both leave the same way: pop a stacked
     * sub-screen if any, otherwise open MainActivity and finish this one.
     */
    private fun popSubScreen() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            supportActionBar?.title = getString(R.string.versions_history)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }



}
