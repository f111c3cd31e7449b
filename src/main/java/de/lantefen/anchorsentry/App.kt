/*
 * Sets up process-wide state when the application starts: crash reporting when enabled, the
 * database helper and encrypted preferences. It also prepares the map when that map type is
 * chosen, starts Koin and assigns a device id. The companion's lateinit fields are filled here, so
 * any read before onCreate throws.
 */
package de.lantefen.anchorsentry

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.bugsnag.android.Bugsnag

import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.DBHelper

import java.io.File
import java.util.UUID

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Crash reporting starts before anything else, so failures later in onCreate can be
        // reported.
        if (Prefs.useCrashreport){
            Bugsnag.start(this)
        }


        context = applicationContext
        DBHelper.getInstance(applicationContext)
        DBHelper.db
        try {
            setupEncPreferences()
        } catch (e: Exception) {
            // A failed setup usually means the stored encrypted file can no longer be decrypted.
            // It is wiped and setup is retried once; a second failure propagates and stops
            // startup.
            logError("setupEntPreferences failed, retrying", false)
            context.clearSharedPreferences()
            setupEncPreferences()
        }

        if (Prefs.mapType == "brinotor") {
            MapFactory.setupBrinotor()
            MapFactory.initBrinotor({
            }, {
            })
        }

        // Start Koin.
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }


        // Creates a random UUID only while none is stored, so later launches keep the first id.
        if (Prefs.deviceId.isEmpty()) {
            Prefs.deviceId = UUID.randomUUID().toString()
        }
    }

    private fun setupEncPreferences(){
        // Builds an AES-256-GCM master key through androidx security, which keeps it in the
        // Android Keystore.
        masterKey = MasterKey.Builder(applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Uses AES-256-SIV on key names and AES-256-GCM on values, with the data in the file named
        // encPrefs.
        encPreferences = EncryptedSharedPreferences.create(
            applicationContext,
            "encPrefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    companion object {
        lateinit var context: Context
        lateinit var encPreferences: SharedPreferences
        private lateinit var masterKey: MasterKey
    }



}

/**
 * Deletes only encPrefs.xml from the app's shared_prefs directory and leaves other preference
 * files untouched.
 */
fun Context.clearSharedPreferences() {
    val dir = File(filesDir.parent.toString() + "/shared_prefs/")
    // list() returns null when the directory is missing, and then nothing happens.
    dir.list()?.let { children ->
        for (i in children.indices) {
            if (children[i] == "encPrefs.xml") {
                // Clears and commits the in-memory preferences synchronously before deleting the
                // file, so cached values cannot be written back.
                getSharedPreferences(children[i].replace(".xml", ""), Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit()
                File(dir, children[i]).delete()
            }
        }
    }
}
