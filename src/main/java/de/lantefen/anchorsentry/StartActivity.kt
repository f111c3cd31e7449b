/*
 * Acts as the launch gate: it stops the AOSP build where Google Play Services exist, gets fine
 * location permission, then starts and binds the location service. After that it chains dialogs:
 * onCreate, then the permission result if one was needed, then onCreate1, onCreate2, onCreate3 and
 * finally continueToMainOrVersion. The data safety terms are shown until accepted and the
 * acceptance is stored in Prefs. The disclaimer is shown on every launch. Control ends in
 * VersionsActivity, WaitActivity or MainActivity, and this activity finishes. Shared MapFactory
 * fields are reset on the way, and isServiceBound ties the bind to the unbind in onDestroy.
 */
package de.lantefen.anchorsentry

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

class StartActivity : AppCompatActivity() {
    private lateinit var btAllow: Button
    private lateinit var btDecline: Button
    /**
     * Set by the disclaimer's OK button, because closing by OK also fires the dismiss listener;
     * this flag stops that listener from continuing a second time.
     */
    var safetyConfirmed = false
    // Only a binding this activity made is released in onDestroy.
    private var isServiceBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the AOSP build refuses to run where Google Play Services are available
        if (getString(R.string.isaosp) == "1" && isGooglePlayServicesAvailable(App.context)) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.titleResource = R.string.title_error
            builder.messageResource = R.string.aosp_only
            builder.setIcon(R.drawable.ic_error)
            // Any way the error dialog closes, including back or an outside tap, ends the
            // activity.
            builder.setOnDismissListener { finish() }

            builder.setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            val dialog: AlertDialog = builder.create()
            dialog.show()
            // Returning here skips the permission check, the service start and all later dialogs.
            return
        }

        // ask for permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // This layout with Allow and Decline buttons is used only while permission is missing;
            // the granted path uses activity_start_with_gps.
            setContentView(R.layout.activity_start)
            btAllow = findViewById(R.id.btAllow)
            btDecline = findViewById(R.id.btDecline)
            btAllow.setOnClickListener {
                // Request code 1 must match the branch in onRequestPermissionsResult, or the
                // answer is ignored.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            }
            btDecline.setOnClickListener {
                finish()
            }
        } else {
            setContentView(R.layout.activity_start_with_gps)
            onCreate1()
        }
    }

    /**
     * Returns early when MapFactory already holds a service, so nothing is started or bound a
     * second time and isServiceBound stays false, which keeps onDestroy from unbinding a
     * connection it never made.
     */
    private fun createLocationService() {
        logDebug("createLocationService from StartActivity", false)
        if (MapFactory.locationService != null) {
            // If the LocationService is already running, simply return.
            return
        }

        // Start the location service
        val mIntent = Intent(this, LocationService::class.java)
        mIntent.action = "startService"
        // Above API 25 the start goes through startForegroundService posted to the main looper, so
        // bindService below runs before it; BIND_AUTO_CREATE lets the binding create the service
        // by itself.
        if (Build.VERSION.SDK_INT > 25) {
            Handler(Looper.getMainLooper()).post {
                this.startForegroundService(mIntent)
            }
        } else {
            this.startService(mIntent)
        }
        // Stores bindService's result so onDestroy unbinds only when this bind succeeded.
        isServiceBound = this.bindService(
            mIntent, MapFactory.locationServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Runs only once fine location is granted, reached from onCreate or
     * onRequestPermissionsResult; the service starts before any dialog, so
     * MapFactory.locationService may be set by the time continueToMainOrVersion checks it.
     */
    private fun onCreate1() {

        // start the location service
        createLocationService()

        // display the data safety statements unless already accepted
        if (!Prefs.accepted_ds) {
            // show Data safety terms
            val builder = MaterialAlertDialogBuilder(this)
            builder.titleResource = R.string.title_ds
            builder.messageResource = R.string.txt_ds
            builder.setPositiveButton(R.string.accept) { _, _ ->
                Prefs.accepted_ds = true
                onCreate2()
            }
            // Cancel, back or outside tap finishes without saving, so the terms return next
            // launch.
            builder.setNegativeButton(R.string.cancel) { _, _ -> finish() }
            builder.setOnCancelListener { finish() }
            val dialog = builder.create()
            dialog.show()
        } else {
            onCreate2()
        }
    }


    private fun onCreate2() { // continuation from Data Safety acceptance
        logDebug("StartActivity.onCreate2", false)
        // MapFactory fields outlive this activity, so they are reset before the next screen reads
        // them.
        MapFactory.isMapLoaded = false
        MapFactory.delegate = null
        MapFactory.isFirstValidPosition = true
        MapFactory.firstPos = true
        // always show disclaimer on app start
        onCreate3()
    }

    private fun onCreate3() {
        logDebug("StartActivity.onCreate3", false)
        // always show disclaimer on app start
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(R.string.title_disclaimer)
        builder.setMessage(R.string.txt_disclaimer)
        builder.setIcon(R.drawable.ic_warning)

        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            safetyConfirmed = true
            continueToMainOrVersion()
        }
        // Closing by back still continues, so the disclaimer only informs and cannot block entry.
        builder.setOnDismissListener {
            // when dismissed with back button:
            if (!safetyConfirmed) {
                continueToMainOrVersion()
            }
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Compares the installed versionName with Prefs.lastShownVersion. If the stored value is empty
     * (first run), it stores the current version and skips the notes. If the stored value differs,
     * say stored A and current B, it opens VersionsActivity. If they are equal, it goes to
     * WaitActivity or MainActivity.
     */
    fun continueToMainOrVersion() {
        // show the version notes or the main activity
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val version = pInfo.versionName
        if (version != Prefs.lastShownVersion) {
            if (Prefs.lastShownVersion != "") {
                // lastShownVersion is not written on this path.
                val intent = Intent(this, VersionsActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                // if it's the first time starting the app:
                // skip showing the last changes
                Prefs.lastShownVersion = version
                // A null MapFactory.locationService leads to WaitActivity; a set one goes straight
                // to MainActivity.
                if (MapFactory.locationService == null) {
                    startActivity(
                        Intent(
                            this@StartActivity,
                            WaitActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this@StartActivity,
                            MainActivity::class.java
                        )
                    )
                }
                finish()
            }
        } else {
            if (MapFactory.locationService == null) {
                startActivity(
                    Intent(
                        this@StartActivity,
                        WaitActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        this@StartActivity,
                        MainActivity::class.java
                    )
                )
            }
            // Finishing takes StartActivity off the back stack, so back from the next screen does
            // not return here.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isServiceBound) unbindService(MapFactory.locationServiceConnection)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {

                // An empty grantResults, as after an interrupted request, counts as a denial and
                // finishes.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Switches to the layout used when permission was already granted, then
                    // follows the same path.
                    setContentView(R.layout.activity_start_with_gps)
                    logDebug("StartActivity permission granted", false)
                    onCreate1()
                } else {
                    finish()
                }
            }
        }
    }

}
