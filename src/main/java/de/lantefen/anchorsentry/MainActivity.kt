/*
 * Runs the main anchor-watch screen. It hosts one of several map fragments, a button bar for
 * anchor, alarm, tracking, sharing and map tools, and status lines for position, radius, bearing
 * and server messages. Most state lives in the shared MapFactory object and in Prefs, so this
 * activity mainly turns button taps, overlay touches and EventBus events into calls on MapFactory
 * and on the bound location service's webFactory, then refreshes its views. onCreate starts and
 * binds the location service before loading the map type and wiring the buttons. onResume
 * registers for events and preference changes, attaches the map fragment and replays status the
 * activity may have missed, and onPause undoes that registration.
 */
package de.lantefen.anchorsentry

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import de.lantefen.anchorsentry.databinding.ActivityMainBinding
import de.lantefen.anchorsentry.maps.FragmentMapGoogleDelegate
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.maps.MapsGoogleFragment
import de.lantefen.anchorsentry.maps.MapsBrinotorFragment
import de.lantefen.anchorsentry.maps.MapsOsmFragment
import de.lantefen.anchorsentry.places.PlacesEditActivity
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.settings.SettingsActivity
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tutorial.TutorialActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

/**
 * Serves as the delegate that map code asks for a pane (mapPane) and a Context, and as the map
 * fragment's ready callback (onMapReady).
 */
class MainActivity : AppCompatActivity(), MainActivityDelegate, FragmentMapGoogleDelegate {
    /**
     * Set in onCreate before any click or touch handler can run, so every other method may use it
     * without a check.
     */
    lateinit var viewBinding: ActivityMainBinding
    private lateinit var topBar: Toolbar
    /**
     * Plain primary-colour bar background; updateStatus falls back to it when neither the alarm is
     * armed nor the anchor is down.
     */
    private var toolbarBG: Drawable? = null

    /**
     * Exists only between onResume, which creates it, and onPause, which deregisters and clears
     * it.
     */
    private var compassFactory: CompassFactory? = null

    private var fragmentMapGoogle: MapsGoogleFragment? = null
    /**
     * Each map type has its own fragment tag, so openFragment can tell whether the fragment for
     * the current type is already in paneMain.
     */
    private val tag_google = "google"
    private val tag_osm = "osm"
    private val tag_nav = "nav"

    private val perimeterPath: Path = Path()
    /**
     * Last anchor-to-finger distance seen while dragging the radius ring; the MOVE handler
     * compares against it to skip redraws for changes of 1 or less.
     */
    private var draggingRadius: Float = 0f
    private var mDetector: GestureDetectorCompat? = null

    /**
     * Counts the extra pointers beyond the first: ACTION_POINTER_DOWN adds one and
     * ACTION_POINTER_UP removes one, so a value of 1 means a two-finger gesture.
     */
    private var fingersDown = 0
    // Only a binding this activity made is released in onDestroy.
    private var isServiceBound = false

    /**
     * Chosen on each ACTION_DOWN and read on MOVE and UP to decide what the gesture edits: anchor,
     * radius ring, exclusion zone, place, pinch or plain map.
     */
    private var touchMode: TouchMode = TouchMode.none
    /**
     * Screen point of the last ACTION_DOWN. It is not updated on MOVE, so both the 20 px move
     * slack and processLongTap measure from where the finger first landed.
     */
    private var lastTouchPoint: Point? = null
    private var touchdownEvent: MotionEvent? = null
    /**
     * DropAnchorActivity returns bearing, distance and radius as Int extras, and the anchor is
     * placed from the current position along that bearing and distance. A result without data, or
     * one that is not RESULT_OK, changes nothing. After MapFactory.dropAnchor the UI is refreshed
     * and the proxy set up, and the alarm is armed only when armOnAnchoring is set.
     */
    private val dropAnchorResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val parmBearing = data.getIntExtra("parmBearing", 0)
                val parmDistance = data.getIntExtra("parmDistance", 0)
                val parmRadius = data.getIntExtra("parmRadius", 0)

                MapFactory.dropAnchor(MapFactory.currentpos.newLocationFromBearing(parmBearing, parmDistance), parmRadius)
                dropAnchor()
                toggleProximityAlert(true)
                if (Prefs.armOnAnchoring) toggleAlert()
            }
        }
    }
    /**
     * Takes the same three extras as dropAnchorResult but only moves the existing anchor. It
     * writes anchorpos and anchorrad directly, saves and redraws them, and does not touch the
     * alarm or proxy state. The activity registers itself as the map's delegate again before
     * drawing.
     */
    private val adjustAnchorResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val parmBearing = data.getIntExtra("parmBearing", 0)
                val parmDistance = data.getIntExtra("parmDistance", 0)
                val parmRadius = data.getIntExtra("parmRadius", 0)
                MapFactory.activityDelegate = this
                MapFactory.anchorpos = MapFactory.currentpos.newLocationFromBearing(parmBearing, parmDistance)
                MapFactory.anchorrad = parmRadius
                MapFactory.saveAnchorPos()
                MapFactory.showAnchor()
                showRadius()
                showBearing()
            }
        }
    }
    private var isWaitingForLong = false
    /**
     * Receives message 1 750 ms after a plain ACTION_DOWN. The message is removed on ACTION_UP or
     * on a move beyond 20 px, so it only fires while the finger is still held nearly in place.
     */
    private val longTouchHandler = LongTouchDelayHandler()
    /**
     * Place hit on ACTION_DOWN; on ACTION_UP its placeid is compared with the place under the
     * finger, so the editor opens only when the finger lifts on the same place.
     */
    private var touchedPlace: Places = Places()

    /**
     * Launcher shared by editPlace and addFavorite for PlacesEditActivity.
     */
    private val editPlacesResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
        }
    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a lambda
     * passed inline could be garbage-collected and stop firing. It is registered in onResume and
     * unregistered in onDestroy.
     */
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        processPrefChange(preferences, key!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service is requested first so that MapFactory.initialize, later in this method, runs
        // after the service start has been requested.
        createLocationService()
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        topBar = findViewById(R.id.topbar)
        setSupportActionBar(topBar)
        // Keeps the display on for as long as this window is shown, so the map and alarm state
        // stay visible on watch.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // onSaveInstanceState always writes true, so this flag is true after any recreation (e.g.
        // rotation) and false only on a fresh launch.
        val isAnchorHandled = savedInstanceState?.getBoolean("isAnchorHandled") ?: false
        toolbarBG = ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary))
        // The map type must be loaded before updateStatus and before onResume calls
        // setMapFragment, which switches on MapFactory.maptype.
        MapFactory.loadMapType()
        setupButtons()
        updateStatus()

        // The overlay sits above the map and gets every touch first; processTouch decides whether
        // to consume it or pass it on to paneMain.
        viewBinding.overlay.setOnTouchListener(this::processTouch)
        // Back does not finish directly; quit(false) asks first and stops the foreground service
        // on confirmation.
        onBackPressedDispatcher.addCallback(this) {
            quit(false)
        }

        // The "reuse stored anchor" prompt appears only on a fresh launch that did not come from
        // the notification; otherwise the saved zoom level is restored.
        if (!intent.getBooleanExtra("parmCalledFromNotification", false) && !isAnchorHandled) {
            askForKeepingAnchor()
        } else {
            MapFactory.setZoomLevel(Prefs.currentZoom)
        }
        // updateStatus above set btAlert.isSelected to true because the alarm is active, so
        // toggleAlert flips it to false and disarms. The notification is reset and cancelled
        // first.
        if (intent.getBooleanExtra("parmMuteAlert", false) && MapFactory.isAlertActive) {
            MapFactory.locationService?.notificationHelper?.resetNotification()
            MapFactory.locationService?.notificationHelper?.notificationManager?.cancel(NotificationHelper.NOTIFICATION_ID)
            toggleAlert()
        }
        MapFactory.initialize()

        // startWithTrack turns recording on silently through enableTracking, without the snackbar
        // toggleTrack shows.
        if (Prefs.startWithTrack) {
            enableTracking(true)
        }

        // The tutorial opens on every launch for as long as showTutorial stays set.
        if (Prefs.showTutorial) {
            startActivity(Intent(this, TutorialActivity::class.java))
        }
    }

    /**
     * Returns at once when MapFactory already holds a service, so recreating the activity neither
     * starts nor binds a second time. On API 26 and later (SDK_INT > 25) a started background app
     * must use startForegroundService; that call is posted to the main looper, so it runs after
     * the current onCreate pass. The bindService result decides whether onDestroy unbinds.
     */
    private fun createLocationService() {
        if (MapFactory.locationService != null) return

        logDebug("createLocationService from MainActivity", false)
        val serviceIntent = Intent(this, LocationService::class.java)
        serviceIntent.action = "startService"
        if (Build.VERSION.SDK_INT > 25) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                startForegroundService(serviceIntent)
            }
        } else {
            startService(serviceIntent)
        }
        isServiceBound = bindService(serviceIntent, MapFactory.locationServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun askForKeepingAnchor() {
        // A stored anchor counts as present when either coordinate is non-zero, so a stored
        // 0.0/0.0 never triggers the prompt.
        if (Prefs.anchorLat != 0.0 || Prefs.anchorLon != 0.0) {
            if (Prefs.useLastAnchorPos) {
                val alertDlg = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.anchor
                alertDlg.messageResource = R.string.txt_useOldAnchorpos
                alertDlg.setIcon(R.drawable.ic_question)
                // "Yes" reloads the stored anchor and, if MapFactory accepts it as valid, repeats
                // the same drop, proxy and optional arming steps as dropAnchorResult, reusing the
                // stored radius.
                alertDlg.setPositiveButton(R.string.yes) { _, _ ->
                    MapFactory.loadAnchorPos()
                    if (MapFactory.hasValidAnchorpos()) {
                        MapFactory.dropAnchor(MapFactory.anchorpos, MapFactory.anchorrad)
                        dropAnchor()
                        toggleProximityAlert(true)
                        if (Prefs.armOnAnchoring) {
                            toggleAlert()
                        }
                    }
                }
                alertDlg.setNegativeButton(R.string.no) { _, _ -> }
                val alert = alertDlg.create()
                alert.show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_topbar, menu)
        return true
    }

    /**
     * Help opens HelpActivity on the page named "manual"; settings opens SettingsActivity. Any
     * other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                // Handle help action
                val helpIntent = Intent(this, HelpActivity::class.java)
                helpIntent.putExtra("parmName", "manual")
                startActivity(helpIntent)
                return true
            }
            R.id.action_settings -> {
                // Handle settings action
                val prefsIntent = Intent(this, SettingsActivity::class.java)
                startActivity(prefsIntent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs on every start. If the GPS provider is off, a dialog offers the system location
     * settings; nothing else is blocked.
     */
    override fun onStart() {
        super.onStart()
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.messageResource = R.string.need_gps
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                val gpsOptionsIntent = Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                )
                startActivity(gpsOptionsIntent)
            }
            val alert: AlertDialog = builder.create()
            alert.show()
        }
    }

    /**
     * Delivered on the main thread, and only between register in onResume and unregister in
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationServiceLocationChanged(event: LocationServiceLocationChanged) {
        processPosition(event.newLocation)
    }

    override fun onResume() {
        super.onResume()
        // Tells the service that the UI is in front; onPause sets it back to false.
        MapFactory.locationService?.isMainActivityRunning = true
        // EventBus throws on a second register of the same subscriber, so this must stay paired
        // with the unregister in onPause.
        EventBus.getDefault().register(this)
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.context)

        preferences.registerOnSharedPreferenceChangeListener(prefListener)

        updateStatus()

        // Attaches the fragment for the current map type before the position and redraw calls
        // below, which draw into it.
        setMapFragment()

        processPosition(MapFactory.currentpos)
        MapFactory.redrawAll()
        // Events sent while paused were not delivered here, so the service's current websocket
        // message is replayed into the status line.
        MapFactory.locationService?.webFactory?.also { wf ->
            showMirrorStatus(WSStatusEvent(wf.wsCurrentMessageLevel, wf.wsCurrentMessage))
        }
        // Shows errors the service queued while the activity was not in front.
        processBGQueue()
        setProxyStatus()
        Log.d(ACS, "MainActivity.onResume finished")
        // Version check and donation prompt run only when the isaosp string resource is "1".
        if (getString(R.string.isaosp) == "1") {
            versionCheck()
            askForDonation()
        }
        // A new compass listener is created on each resume, matching the deregistration in
        // onPause.
        compassFactory = CompassFactory(this, OnResumeCompassListener)

    }

    private fun versionCheck() {
        // Runs only while the service's webFactory has not marked the latest version as checked; a
        // missing service or webFactory skips the check.
        if (MapFactory.locationService?.webFactory?.latestVersionChecked != true) {
            MapFactory.locationService?.webFactory?.getLatestVersion { result, message ->
                logDebug("versioncheck: $result")
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val versionName = packageInfo.versionName
                // An empty result is ignored. Only a newer version triggers the offer.
                if (result.isNotEmpty() && result.isNewerVersionThan(versionName ?: "")) {
                    // The dialog is opened through a Main-dispatcher coroutine, so it reaches the
                    // UI thread whichever thread ran the callback.
                    CoroutineScope(Dispatchers.Main).launch {
                        offerNewVersion(result)
                    }
                }
            }
        }
    }

    private fun askForDonation() {
        // The contribute button clears askForDonation for good; the two other buttons are handled
        // by listener classes.
        if (!Prefs.askForDonation) return
        // donationCounter -1 means "not again in this run", which is set by the neutral button.
        if (MapFactory.donationCounter == -1) return
        // Counts resumes. Starting from 0, resumes 1 to 10 raise the counter to 10, and the 11th
        // shows the dialog and resets it to 0.
        if (MapFactory.donationCounter < 10) {
            MapFactory.donationCounter++
            return
        }
        MapFactory.donationCounter = 0

        val alertDlg = MaterialAlertDialogBuilder(this)
        alertDlg.titleResource = R.string.title_contribute
        alertDlg.messageResource = R.string.msg_contribute
        alertDlg.setIcon(R.drawable.ic_question)
        alertDlg.setPositiveButton(R.string.contribute) { _, _ ->
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("https://www.paypal.com/donate/?hosted_button_id=YOUR_BUTTON_ID")
            startActivity(browserIntent)
            Prefs.askForDonation = false
        }
        alertDlg.setNeutralButton(R.string.notnow, AskForDonationLaterListener())
        alertDlg.setNegativeButton(R.string.dontcontribute, AskForDonationDeclineListener())
        val alert = alertDlg.create()
        alert.show()
    }

    /**
     * The msg_newVersion string takes two arguments: the installed version name, then
     * latestVersion.
     */
    internal fun offerNewVersion(latestVersion: String) {
        val alertDlg = MaterialAlertDialogBuilder(this)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        var versionName = packageInfo.versionName
        alertDlg.titleResource = R.string.title_newVersion
        var msg = getString(R.string.msg_newVersion)
        msg = String.format(msg, versionName, latestVersion)
        alertDlg.setMessage(msg)
        alertDlg.setIcon(R.drawable.ic_question)
        alertDlg.setPositiveButton(R.string.downloadVersion) { _, _ ->
            var language = Locale.getDefault().language
            if (language != "de")
                language = "en"
            var browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse(
                "https://app.example/front/www/changelog/?languageid=" +
                        language
            )
            startActivity(browserIntent)
        }
        alertDlg.setNegativeButton(R.string.cancel) { _, _ -> }
        val alert = alertDlg.create()
        alert.show()
    }

    /**
     * Undoes the onResume registration so no UI events arrive while the activity is in the
     * background, and releases the compass listener.
     */
    override fun onPause() {
        Log.d(ACS, "MainActivity.onPause")
        EventBus.getDefault().unregister(this);
        MapFactory.locationService?.isMainActivityRunning = false
        compassFactory?.deregister()
        compassFactory= null
        super.onPause()
    }

    /**
     * The preference listener stays registered through pause and is removed only here. The service
     * is unbound only if this instance bound it.
     */
    override fun onDestroy() {
        Log.d(ACS, "MapsActivity.onDestroy")
        super.onDestroy()
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.context)
        preferences.unregisterOnSharedPreferenceChangeListener(prefListener)
        if (isServiceBound) unbindService(MapFactory.locationServiceConnection)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(ACS, "MapsActivity.onSaveInstanceState")
        // Read back in onCreate as isAnchorHandled so the anchor prompt is not shown again after
        // recreation.
        outState.putBoolean("isAnchorHandled", true)
        super.onSaveInstanceState(outState)
    }

    private fun setupButtons() {
        viewBinding.btAnchor.setOnClickListener {
            toggleAnchor()
        }

        viewBinding.btAlert.setOnClickListener {
            // A confirmation is asked only when disarming an armed alarm that is not currently
            // sounding, so a ringing alarm is silenced with one tap.
            if (MapFactory.isAlertActive && Prefs.confirmDisarm && !MapFactory.isAlertPlaying) {
                val alertDlg: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.disarm
                alertDlg.messageResource = R.string.really_disarm
                alertDlg.setIcon(R.drawable.ic_question)
                alertDlg.setPositiveButton(R.string.yes) { _, _ ->
                    toggleAlert()
                }
                alertDlg.setNegativeButton(R.string.no) { _, _ -> }
                val alert = alertDlg.create()
                alert.show()
            } else {
                toggleAlert()
            }
        }
        viewBinding.btTrack.setOnClickListener {
            toggleTrack()
        }
        viewBinding.btClearTrack.setOnClickListener {
            clearTrack()
        }
        viewBinding.btTransmit.setOnClickListener {
            toggleTransmit()
        }
        viewBinding.btReceive.setOnClickListener {
            toggleReceive()
        }
        // The 2x, 4x and 8x buttons map to zoom levels 16, 17 and 18, because each zoom step
        // doubles the scale. setZoomLevel adds 1 for OSM.
        viewBinding.bt2x.setOnClickListener {
            setZoomLevel(16)
        }
        viewBinding.bt4x.setOnClickListener {
            setZoomLevel(17)
        }
        viewBinding.bt8x.setOnClickListener {
            setZoomLevel(18)
        }
        viewBinding.btLock.setOnClickListener {
            toggleLock()
        }
        viewBinding.addExclusion.setOnClickListener {
            toggleAddZone()
        }
        viewBinding.btShipRings.setOnClickListener {
            toggleRings()
        }
        viewBinding.btFvorites.setOnClickListener {
            addFavorite()
        }
        // Tapping either the radius or the bearing label opens the anchor editor with the current
        // values filled in.
        viewBinding.tvRadius.setOnClickListener {
            adjustAnchorPosition()
        }
        viewBinding.tvBearing.setOnClickListener {
            adjustAnchorPosition()
        }
        viewBinding.btCompass.setOnClickListener {
            toggleCompass()
        }
        viewBinding.icProxy.setOnClickListener {
            showProxyInformation()
        }
        viewBinding.tvCopyrightOsm.setOnClickListener {
            showOsmCopyright()
        }
        viewBinding.btDownload.setOnClickListener {
            // Starts a map download with true passed to MapFactory; progress comes back as
            // NavDownloadEvent to showDownloadStatus.
            MapFactory.download(true)
        }
        viewBinding.btHybrid.setOnClickListener {
        }
        viewBinding.btSonar.setOnClickListener {
            // The icon and the sonar state switch together, driven by MapFactory.isSonarSelected.
            if (MapFactory.isSonarSelected) {
                viewBinding.btSonar.setIcon(R.drawable.ic_sonarchart)
                MapFactory.sonar(false)
            } else {
                viewBinding.btSonar.setIcon(R.drawable.ic_sonarchartcrossed)
                MapFactory.sonar(true)
            }
        }
        // Tapping the status line only hides it; the next status or download event can show it
        // again.
        viewBinding.tvError.setOnClickListener {
            viewBinding.tvError.visibility = View.GONE
        }
    }

    /**
     * Download and sonar are shown only for the Brinotor map; the hybrid button stays hidden in
     * both cases.
     */
    private fun enableBrinotorButtons(status: Boolean) {
        if (status) {
            viewBinding.btDownload.visibility = View.VISIBLE
            viewBinding.btSonar.visibility = View.VISIBLE
            viewBinding.btHybrid.visibility = View.GONE
        } else {
            viewBinding.btDownload.visibility = View.GONE
            viewBinding.btSonar.visibility = View.GONE
            viewBinding.btHybrid.visibility = View.GONE
        }
    }

    /**
     * Google and OSM get a fresh fragment object on each call, but openFragment drops it when a
     * fragment with that tag already exists. The Brinotor fragment is kept in MapFactory and
     * reused. Returns true only when a new fragment was committed.
     */
    private fun setMapFragment(): Boolean {
        var ret = false
        when (MapFactory.maptype) {
            MapType.standard, MapType.satellite -> {
                enableBrinotorButtons(false)
                ret = openFragment(tag_google, MapsGoogleFragment())
                // After the fragment transaction, MapFactory is told the map type again so it can
                // apply that type to the map.
                MapFactory.setMapType(MapFactory.maptype)
                viewBinding.tvCopyrightOsm.visibility = View.GONE
            }
            MapType.osm -> {
                enableBrinotorButtons(false)
                ret = openFragment(tag_osm, MapsOsmFragment())
                MapFactory.setMapType(MapFactory.maptype)
                viewBinding.tvCopyrightOsm.visibility = View.VISIBLE
            }
            MapType.brinotor -> {
                enableBrinotorButtons(true)
                // Created once and kept in MapFactory, so the same Brinotor fragment object is
                // reused on later resumes.
                if (MapFactory.navFragment == null) MapFactory.navFragment = MapsBrinotorFragment()
                ret = openFragment(tag_nav, MapFactory.navFragment!!)
                MapFactory.setMapType(MapFactory.maptype)
                viewBinding.tvCopyrightOsm.visibility = View.GONE
            }
            else -> {}
        }
        return ret
    }

    /**
     * The commit is asynchronous, so the new fragment is attached only after the transaction runs,
     * not when this method returns.
     */
    private fun openFragment(tag: String, fragment: Fragment): Boolean {
        // only recreate fragment if not already present
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            Log.d(ACS, "MapsActivity.openFragment.Fragment Transaction Commit")
            supportFragmentManager.beginTransaction()
                .replace(R.id.paneMain, fragment, tag)
                .commit()
            // firstPos is set to true only when a fragment was actually committed, and to
            // false when the existing one is kept.
            MapFactory.firstPos = true
            return true
        }
        MapFactory.firstPos = false
        return false
    }

    private fun closeFragment() {
        val fragments = supportFragmentManager.fragments
        for (f in fragments) {
            supportFragmentManager.beginTransaction().remove(f).commit()
        }
    }

    /**
     * Background priority is alarm, then anchor, then default: with the alarm armed and the anchor
     * down, the alarm colour wins.
     */
    private fun updateStatus() {
        if (MapFactory.isAlertActive) {
            topBar.background = ColorDrawable(ContextCompat.getColor(this, R.color.colorAlertOn))
        } else {
            if (MapFactory.isAnchordown) {
                topBar.background = ColorDrawable(ContextCompat.getColor(this, R.color.colorAnchorDown))
            } else {
                topBar.background = toolbarBG
            }
        }

        with(viewBinding) {
            btAnchor.isSelected = MapFactory.isAnchordown
            btAlert.isSelected = MapFactory.isAlertActive
            // Radius, bearing, favourite and ship-ring controls appear only while the anchor is
            // down.
            tvRadius.visibility = if (MapFactory.isAnchordown) View.VISIBLE else View.GONE
            tvBearing.visibility = if (MapFactory.isAnchordown) View.VISIBLE else View.GONE
            btFvorites.visibility = if (MapFactory.isAnchordown) View.VISIBLE else View.GONE
            btShipRings.visibility = if (MapFactory.isAnchordown) View.VISIBLE else View.GONE
            btCompass.isSelected = Prefs.showCompass
            btTransmit.isSelected = MapFactory.locationService?.webFactory?.isTransmitting == true
            if (MapFactory.isAnchordown) {
                showBearing()
                showRadius()
            }
        }
    }

    // Function to check and enable notifications
    private fun checkNotificationPermissions() {
        // areNotificationsEnabled needs API 24 (N). The service's NotificationManager is used when
        // available, otherwise the system service.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            val notificationManager = MapFactory.locationService?.notificationHelper?.notificationManager
                ?: getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager.areNotificationsEnabled()) {
                // Notifications are already enabled; nothing to do.
            } else {
                // Check if the permission is already granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                    // The permission is not granted, request it
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
                        // Request code 1 is matched in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            1)
                    }
                } else {
                    logError("MainActivity: Notification permission refused")
                    showError(R.string.require_notification)
                }

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as when the request is cancelled, counts as a refusal and
        // shows the error.
        if (requestCode == 1) {
            // Check if the permission was granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logDebug("MainActivity: Notification permission granted", false)
            } else {
                logError("MainActivity: Notification permission refused", false)
                showError(R.string.require_notification)
            }
        }
    }

    /**
     * With the anchor down this raises it, asking first if confirmRaiseAnchor is set; otherwise
     * DropAnchorActivity opens with no extras and reports back through dropAnchorResult.
     */
    private fun toggleAnchor() {
        if (MapFactory.isAnchordown) {
            if (Prefs.confirmRaiseAnchor) {
                val alertDlg: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.raise_anchor
                alertDlg.messageResource = R.string.really_raise_anchor
                alertDlg.setIcon(R.drawable.ic_question)
                alertDlg.setPositiveButton(R.string.yes) { _, _ ->
                    raiseAnchor()
                }
                alertDlg.setNegativeButton(R.string.no) { _, _ -> }
                val alert = alertDlg.create()
                alert.show()
            } else {
                raiseAnchor()
            }
        } else {
            val intent = Intent(this, DropAnchorActivity::class.java)
            dropAnchorResult.launch(intent)
        }
    }

    /**
     * Fills DropAnchorActivity with the current bearing and display-unit distance from ship to
     * anchor and with the radius. adjustAnchorResult rebuilds the anchor from these in the
     * opposite direction, as current position plus bearing and distance.
     */
    fun adjustAnchorPosition() {
        val intent = Intent(this, DropAnchorActivity::class.java)
        intent.putExtra("parmBearing", getAnchorBearing())
        intent.putExtra("parmDistance", MapFactory.unitDistance(MapFactory.currentpos.distanceTo(MapFactory.anchorpos)))
        intent.putExtra("parmRadius", MapFactory.anchorrad)
        adjustAnchorResult.launch(intent)
    }

    /**
     * UI part of a drop only; the anchor itself is set through MapFactory.dropAnchor before this
     * is called.
     */
    internal fun dropAnchor() {
        updateStatus()
        Snackbar.make(viewBinding.root, R.string.alert_now_dropped, SNACK_TIMER).show()
    }

    /**
     * The anchor state was changed elsewhere, so only the views need refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun remoteDropAnchor(event: RemoteDropAnchor) {
        updateStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun remoteRaiseAnchor(event: RemoteRaiseAnchor) {
        updateStatus()
    }


    /**
     * Order of teardown: anchor raised in MapFactory, alarm disarmed if armed, transmission
     * stopped, views refreshed, then the proxy connection wound down.
     */
    private fun raiseAnchor() {
        MapFactory.raiseAnchor()
        if (MapFactory.isAlertActive) toggleAlert()
        stopTransmit()
        updateStatus()
        toggleProximityAlert(false)
        Snackbar.make(viewBinding.root, R.string.anchor_now_raised, SNACK_TIMER).show()
    }

    /**
     * The button's selected state is the source of truth. It is flipped first and the new value
     * chooses the branch, so any refusal must unselect it again.
     */
    internal fun toggleAlert() {
        viewBinding.btAlert.isSelected = !viewBinding.btAlert.isSelected
        if (!viewBinding.btAlert.isSelected) {
            MapFactory.isAlertActive = false
            MapFactory.locationService?.stopAlert()
            updateStatus()
            Snackbar.make(viewBinding.root, R.string.alert_now_disabled, SNACK_TIMER).show()
        } else {
            // Arming needs the anchor down unless respectExclusionZones is set; with that
            // preference the alarm can be armed for exclusion zones alone.
            if (!MapFactory.isAnchordown && !Prefs.respectExclusionZones) {
                showError(R.string.notAnchored)
                viewBinding.btAlert.isSelected = false
            } else {
                MapFactory.isAlertActive = true
                Snackbar.make(viewBinding.root, R.string.alert_now_enabled, SNACK_TIMER).show()
                updateStatus()
                // Notification permission is checked only when arming, since the alarm reaches the
                // user through notifications.
                checkNotificationPermissions()
            }
        }
    }

    private fun toggleTrack() {
        MapFactory.isTracking = !MapFactory.isTracking
        viewBinding.btTrack.isSelected = MapFactory.isTracking
        if (MapFactory.isTracking) {
            Snackbar.make(viewBinding.root, R.string.tracking_now_enabled, SNACK_TIMER).show()
        } else {
            Snackbar.make(viewBinding.root, R.string.tracking_now_disabled, SNACK_TIMER).show()
        }
    }
    private fun toggleCompass() {
        viewBinding.btCompass.isSelected = !viewBinding.btCompass.isSelected
        Prefs.showCompass= viewBinding.btCompass.isSelected
        MapFactory.showCompassRose()
    }

    /**
     * Sets tracking without the snackbar shown by toggleTrack; used at start-up.
     */
    private fun enableTracking(status: Boolean) {
        MapFactory.isTracking = status
        viewBinding.btTrack.isSelected = status
    }

    private fun clearTrack() {
        // The button stays selected while the confirmation dialog is open and is cleared by either
        // button.
        viewBinding.btClearTrack.isSelected = true
        val alertDlg = MaterialAlertDialogBuilder(this)
        alertDlg.titleResource = R.string.delete
        alertDlg.messageResource = R.string.delete_track
        alertDlg.setIcon(R.drawable.ic_question)
        alertDlg.setPositiveButton(R.string.yes) { _, _ ->
            viewBinding.btClearTrack.isSelected = false
            MapFactory.clearTrack()
        }
        alertDlg.setNegativeButton(R.string.no) { _, _ ->
            viewBinding.btClearTrack.isSelected = false
        }
        val alert = alertDlg.create()
        alert.show()
    }

    /**
     * Transmit and receive are mutually exclusive, so an active receive is stopped before
     * transmitting starts. Light builds refuse, and with no webFactory nothing happens.
     */
    private fun toggleTransmit() {
        if (getString(R.string.islight) == "1") {
            showError(R.string.notinlight)
            return;
        }
        val wf = MapFactory.locationService?.webFactory ?:return
        if (wf.isTransmitting) {
            stopTransmit()
        } else {
            if (wf.isReceiving) {
                stopReceive()
            }
            startTransmit()
        }
    }

    private fun toggleButtonBar() {
        val root = viewBinding.root
        val set = ConstraintSet()
        set.clone(root)
        set.connect(
                R.id.paneMain,
                ConstraintSet.BOTTOM,
                R.id.tvError,
                ConstraintSet.TOP,
                30+10
        )
        set.applyTo(root)
    }

    /**
     * Transmitting needs the anchor down and a login. The button is selected before the server
     * answers; handleWSResult reports the outcome or stops it again.
     */
    private fun startTransmit() {
        if (!MapFactory.isAnchordown) {
            showError(R.string.need_to_be_anchored)
            return
        }
        if (!validateLogin()) {
            return
        }
        viewBinding.btTransmit.isSelected = true
        MapFactory.locationService?.webFactory?.connectForTransmit()
    }

    /**
     * Stops the TX timer and hides the status line that the websocket connection fills.
     */
    private fun stopTransmit() {
        MapFactory.locationService?.webFactory?.stopTimerTX()
        Snackbar.make(viewBinding.root, R.string.now_transmitting_stopped, SNACK_TIMER).show()
        viewBinding.btTransmit.isSelected = false

        viewBinding.tvError.visibility = View.GONE   // set by WS
    }

    /**
     * true sets up the proxy connection through setProxyStatus. false tells the server the anchor
     * is up and stops the proxy; the connection and other boats are cleared only when neither
     * transmitting nor receiving still needs them.
     */
    internal fun toggleProximityAlert(status: Boolean) {
        if (status) {
            setProxyStatus()
        } else {
            MapFactory.locationService?.webFactory?.raiseAnchor()
            MapFactory.locationService?.webFactory?.stopProxy()
            // if we are only in proxy mode disconnect
            if (MapFactory.locationService?.webFactory?.isTransmitting == false && MapFactory.locationService?.webFactory?.isReceiving == false) {
                MapFactory.locationService?.webFactory?.clearTX(true)
                MapFactory.clearOtherBoats()
                setProxyStatus()
            }
        }

    }
    private fun validateLogin(): Boolean {
        if (!Prefs.isLoggedIn) {
            showError(R.string.need_to_be_loggedin)
            return false
        }
        return true
    }

    /**
     * Maps a websocket result to UI. ok confirms the active mode and refreshes the proxy icon,
     * rejections stop the affected direction, autherror stops both, proxyerror turns the icon red,
     * and error shows the server text in a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun handleWSResult(event: WSResult) {
        when (event.resultcode) {
            ComResultCode.ok -> {
                if (MapFactory.locationService?.webFactory?.isTransmitting == true) {
                    Snackbar.make(viewBinding.root, R.string.now_transmitting, SNACK_TIMER).show()
                } else if (MapFactory.locationService?.webFactory?.isReceiving == true) {
                    Snackbar.make(viewBinding.root, R.string.now_receiving, SNACK_TIMER).show()
                }
                setProxyStatus()
            }

            ComResultCode.idinvalid -> {
                stopTransmit()
                showError(R.string.id_rejected)
            }

            ComResultCode.pwdinvalid -> {
                stopTransmit()
                showError(R.string.err_pwd_failed)
            }

            ComResultCode.movetx -> {
                stopTransmit()
                showError(R.string.err_movetx)
            }

            ComResultCode.txTerminated -> {
                stopReceive()
                showError(R.string.tx_terminated)
            }

            ComResultCode.autherror -> {
                stopTransmit()
                stopReceive()
                showError(event.msg)

            }
            ComResultCode.proxyerror -> {
                viewBinding.icProxy.setIcon(R.drawable.distance_red)
            }

            ComResultCode.error -> {
                val alertDlg = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.title_error
                alertDlg.setMessage(event.msg)
                alertDlg.setIcon(R.drawable.ic_error)
                alertDlg.setPositiveButton(android.R.string.ok, null)
                val infoAlert = alertDlg.create()
                infoAlert.show()
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun showMirrorStatus(event: WSStatusEvent) {
        // The level sets visibility and colours; the text is set in every case, even when the line
        // is hidden.
        val tv = viewBinding.tvError
        when (event.level) {
            WSMessageLevel.none -> {
                tv.visibility = View.GONE
            }
            WSMessageLevel.info -> {
                tv.visibility = View.VISIBLE
                tv.setBackgroundColor(myColor(R.color.colorInfo))
                tv.setTextColor(myColor(R.color.white))
            }
            WSMessageLevel.warning -> {
                tv.visibility = View.VISIBLE
                tv.setBackgroundColor(myColor(R.color.colorWarning))
                tv.setTextColor(myColor(R.color.black))
            }

            WSMessageLevel.error -> {
                tv.visibility = View.VISIBLE
                tv.setBackgroundColor(myColor(R.color.colorError))
                tv.setTextColor(myColor(R.color.white))
            }
            else -> {}
        }
        tv.text = event.msg
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun showOtherBoats(event: WSOtherBoats) {
        MapFactory.showOtherBoats()
    }

    /**
     * From API 23 (M) colours are resolved against the activity theme; older versions use the
     * single-argument Resources.getColor.
     */
    private fun myColor(color: Int): Int {
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.theme.resources.getColor(color, this.theme)
        } else {
            this.resources.getColor(color)
        }
    }
    /**
     * Mirror of toggleTransmit: an active transmission is stopped before receiving starts.
     */
    private fun toggleReceive() {
        if (getString(R.string.islight) == "1") {
            showError(R.string.notinlight)
            return;
        }
        val wf = MapFactory.locationService?.webFactory ?:return

        if (wf.isReceiving) {
            stopReceive()
        } else {
            if (wf.isTransmitting) {
                stopTransmit()
            }
            startReceive()
        }
    }

    /**
     * Unlike startTransmit, receiving needs only a login, not a dropped anchor.
     */
    private fun startReceive() {
        if (!validateLogin()) {
            return
        }
        viewBinding.btReceive.isSelected = true
        MapFactory.locationService?.webFactory?.connectForReceive()
    }

    private fun stopReceive() {
        MapFactory.locationService?.webFactory?.clearRX()
        Snackbar.make(viewBinding.root, R.string.now_receiving_stopped, SNACK_TIMER).show()
        viewBinding.btReceive.isSelected = false

        viewBinding.tvError.visibility = View.GONE   // set by WS
    }

    /**
     * Clearing isPanned lets showCurrentPos follow the ship again after a manual pan.
     */
    private fun toggleRings() {
        viewBinding.btShipRings.isSelected = !viewBinding.btShipRings.isSelected
        MapFactory.circleShipMode = viewBinding.btShipRings.isSelected
        MapFactory.isPanned = false
        MapFactory.showCurrentPos()
        MapFactory.showCircles()
    }

    /**
     * OSM gets the requested level plus one, so the 8x button asks OSM for 19 and the other maps
     * for 18.
     */
    private fun setZoomLevel(zoom: Int) {
        if (MapFactory.maptype == MapType.osm) {
            MapFactory.setZoomLevel(zoom + 1f)
        } else {
            MapFactory.setZoomLevel(zoom.toFloat())
        }
    }

    private fun showProxyInformation() {
        val wf = MapFactory.locationService?.webFactory
        // A missing service or webFactory is treated as disabled and shows the not-logged-in
        // error.
        val status = wf?.proxystatus ?: WSProxyStatus.disabled
        when (status) {
            WSProxyStatus.inactive -> {
                val alertDlg = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.warning
                alertDlg.messageResource = R.string.proxy_inactive
                alertDlg.setIcon(R.drawable.ic_warning)
                val infoAlert = alertDlg.create()
                infoAlert.show()
            }
            WSProxyStatus.disabled -> {
                val alertDlg = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.title_error
                alertDlg.messageResource = R.string.err_proxy_not_loggedin
                alertDlg.setIcon(R.drawable.ic_error)
                val infoAlert = alertDlg.create()
                infoAlert.show()
            }
            WSProxyStatus.active -> {
                val alertDlg = MaterialAlertDialogBuilder(this)
                alertDlg.titleResource = R.string.title_info
                alertDlg.messageResource = R.string.proxy_active
                val infoAlert = alertDlg.create()
                infoAlert.show()
            }
            else -> {}
        }
    }

    /**
     * Prefs.isLocked blocks anchor and ring dragging, place taps and long-tap anchor moves in
     * processTouch and processLongTap.
     */
    private fun toggleLock() {
        viewBinding.btLock.isSelected = !viewBinding.btLock.isSelected
        Prefs.isLocked = viewBinding.btLock.isSelected
    }
    /**
     * While set, the next ACTION_DOWN on the overlay starts a zone; ACTION_UP clears the mode and
     * the button again.
     */
    private fun toggleAddZone() {
        viewBinding.addExclusion.isSelected = !viewBinding.addExclusion.isSelected
        MapFactory.addExclusionMode = viewBinding.addExclusion.isSelected
    }

    private fun processTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Only overlay touches are handled, and a point that cannot be turned into a map location
        // is not consumed.
        if(view.id != R.id.overlay) return false
        val point = Point(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())
        val pos = MapFactory.pointToLocation(point) ?: return false
        // Masking removes the pointer index, so second-finger events arrive as
        // ACTION_POINTER_DOWN/UP.
        val action = motionEvent.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchPoint = point
                if (MapFactory.isAnchordown && !Prefs.isLocked) {
                    val distance = MapFactory.anchorpos.distanceTo(pos)
                    // The ring test comes before the anchor test. Example: with anchorrad 40,
                    // distances 35 to 45 grab the ring; with anchorrad 5 the ring covers 0 to 10,
                    // so the anchor test is never reached.
                    if (distance <= MapFactory.anchorrad + 5 && distance >= MapFactory.anchorrad - 5) {    // Touching the little circle
                        touchMode = TouchMode.circle
                        draggingRadius = distance
                        return true
                    } else if (distance <= 5) {    // Touching the anchor itself
                        touchMode = TouchMode.anchor
                        return true
                    }
                }
                // Each ACTION_DOWN branch sets touchMode, so a mode from the previous gesture
                // never carries over.
                if (MapFactory.addExclusionMode) {
                    touchMode = TouchMode.drawing
                    MapFactory.startZone(point, pos)
                    return true
                }
                if (!Prefs.isLocked) {
                    val place = MapFactory.findPlace(pos)
                    if (place != null) {
                        touchMode = TouchMode.place
                        touchedPlace = place
                        return true
                    }
                }

                // This single tap might be the start of a long tap. Wait before we react.
                val msg = longTouchHandler.obtainMessage(1)
                // Message 1 reaches LongTouchDelayHandler after 750 ms unless a move or release
                // removes it first.
                longTouchHandler.sendMessageDelayed(msg, 750)

                // The plain down is still passed to the map so that a pan can start normally.
                viewBinding.paneMain.dispatchTouchEvent(motionEvent)
                touchMode = TouchMode.none
                isWaitingForLong = true
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The slack is measured from the down point. Example: landing at (100,100), moving
                // to (115,118) keeps the long tap pending, and (125,100) cancels it.
                if (abs((lastTouchPoint?.x ?: point.x) - point.x) > 20 || abs((lastTouchPoint?.y ?: point.y) - point.y) > 20) {
                    longTouchHandler.removeMessages(1)     // On move we kill the long process
                }
                when (touchMode) {
                    TouchMode.anchor -> {
                        // The anchor moves live while dragging but is saved only on ACTION_UP.
                        MapFactory.anchorpos.set(pos)
                        showBearing()
                        MapFactory.showAnchor()
                        return false
                    }
                    TouchMode.drawing -> {
                        MapFactory.appendZone(point, pos)
                        return false
                    }
                    TouchMode.circle -> {
                        val distance = MapFactory.anchorpos.distanceTo(pos)
                        // Example: dragging from 40.0 to 40.6 changes nothing; reaching 41.2 sets
                        // anchorrad to 41, redraws the circle and label, and consumes the event.
                        if (abs(distance - draggingRadius) > 1) {
                            MapFactory.anchorrad = distance.roundToInt()
                            MapFactory.showAlertCircle(MapFactory.anchorpos, MapFactory.anchorrad)
                            draggingRadius = distance
                            showRadius()
                        } else {
                            return false
                        }
                    }
                    // Once the map is panned by hand, isPanned is set. toggleRings clears it
                    // again.
                    TouchMode.none, TouchMode.place -> {
                        viewBinding.paneMain.dispatchTouchEvent(motionEvent)
                        MapFactory.isPanned = true
                        return false
                    }
                    // During a pinch, moves go to the map and are consumed.
                    TouchMode.pinch -> {
                        viewBinding.paneMain.dispatchTouchEvent(motionEvent)
                    }
                    else -> return false
                }
            }
            MotionEvent.ACTION_UP -> {
                longTouchHandler.removeMessages(1)     // On release we kill the long process
                when (touchMode) {
                    TouchMode.anchor -> {
                        MapFactory.saveAnchorPos()
                    }
                    // Finishing a zone also leaves add-zone mode, then asks for the zone's name.
                    TouchMode.drawing -> {
                        viewBinding.addExclusion.isSelected = false
                        MapFactory.addExclusionMode = false
                        MapFactory.closeZone(pos)
                        closeExclusionZone()
                    }
                    TouchMode.circle -> {
                        MapFactory.saveAnchorPos()
                    }
                    TouchMode.place -> {
                        // The editor opens only if the finger lifts on the same place that the
                        // ACTION_DOWN hit.
                        val place = MapFactory.findPlace(pos)
                        if (place != null && place.placeid == touchedPlace.placeid) {
                            editPlace(touchedPlace)
                        }
                        return true
                    }
                    TouchMode.none -> {
                        viewBinding.paneMain.dispatchTouchEvent(motionEvent)
                    }
                    else -> return false
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The first extra finger switches to pinch; a third finger and beyond are not
                // consumed.
                fingersDown++
                if (fingersDown == 1) {
                    touchMode = TouchMode.pinch
                    viewBinding.paneMain.dispatchTouchEvent(motionEvent)
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Once every extra finger is up the mode returns to none. The reset to 0 also
                // catches an unmatched pointer-up that would take the count below zero.
                fingersDown--
                if (fingersDown > 0)
                    return false
                fingersDown = 0
                touchMode = TouchMode.none
                viewBinding.paneMain.dispatchTouchEvent(motionEvent)
            }
            else -> return false
        }
        // Reaching here means the event was consumed.
        return true
    }

    /**
     * Inner class so it can call processLongTap, running on the main looper so that the dialogs it
     * opens are created on the UI thread.
     */
    private inner class LongTouchDelayHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> processLongTap()
            }
        }
    }



    /**
     * The checks run in priority order. A long tap inside an exclusion zone offers to delete it.
     * Otherwise, with no anchor down, it offers to drop the anchor here with the stored
     * anchorRad, as DropAnchorConfirmListener does. Otherwise, unless the map is locked, a tap
     * within 10 m of the anchor switches to anchor-drag mode. The Boolean result is not used by
     * the handler.
     */
    fun processLongTap(): Boolean {
        if(lastTouchPoint == null) return false
        // Uses the ACTION_DOWN point, which is still near the finger because any larger move
        // removed the message.
        val pos = MapFactory.pointToLocation(lastTouchPoint!!) ?: return false
        val zone = MapFactory.getzoneid(pos)
        // A zone id above 0 means the point lies inside a stored exclusion zone.
        if (zone > 0) {
            Log.d(ACS, "processLongTab: zone = $zone")
            val alertDlg = MaterialAlertDialogBuilder(this)
            alertDlg.titleResource = R.string.delete
            alertDlg.messageResource = R.string.delete_exclusion
            alertDlg.setIcon(R.drawable.ic_question)
            alertDlg.setPositiveButton(R.string.yes) { _, _ ->
                MapFactory.deleteZone(zone)
            }
            alertDlg.setNegativeButton(R.string.no) { _, _ -> }
            val alert = alertDlg.create()
            alert.show()
            return true
        }
        Log.d(ACS, "processLongTab: dropping anchor")
        if (!MapFactory.isAnchordown) {
            val alertDlg = MaterialAlertDialogBuilder(this)
            alertDlg.titleResource = R.string.anchor
            alertDlg.messageResource = R.string.txt_anchor_here
            alertDlg.setIcon(R.drawable.ic_question)
            alertDlg.setPositiveButton(R.string.yes, DropAnchorConfirmListener(pos, this))
            alertDlg.setNegativeButton(R.string.no) { _, _ -> }
            val alert = alertDlg.create()
            alert.show()
            return true
        }
        Log.d(ACS, "processLongTab: moving anchor")
        // The finger is still down, so switching to anchor mode lets the following MOVE events
        // drag the anchor.
        if (!Prefs.isLocked && MapFactory.distanceFromAnchor(pos) <= 10) {
            touchMode = TouchMode.anchor
            return true
        }

        return false
    }


    /**
     * Confirming stops the location service's foreground mode and closes the activity; silent
     * skips the question.
     */
    private fun quit(silent: Boolean) {
        if (!silent) {
            val alertDlg = MaterialAlertDialogBuilder(this)
            alertDlg.titleResource = R.string.men_quit
            alertDlg.messageResource = R.string.txt_quit
            alertDlg.setIcon(R.drawable.ic_question)
            alertDlg.setPositiveButton(R.string.yes) { _, _ ->
                MapFactory.locationService?.stopForegroundService()
                finish()
            }
            alertDlg.setNegativeButton(R.string.no) { _, _ -> }
            val alert = alertDlg.create()
            alert.show()
        } else {
            MapFactory.locationService?.stopForegroundService()
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun providerDisabled(event: LocationServiceProviderDisabled) {
        // Only the GPS provider matters; its dialog's OK button ends the app without asking again.
        if (event.providername == LocationManager.GPS_PROVIDER) infoGPSDisabled()
    }

    private fun infoGPSDisabled() {
        val alertDialog = android.app.AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.title_gpsdisabled))
        alertDialog.setMessage(getString(R.string.txt_gpsdisabled))
        alertDialog.setButton(
            DialogInterface.BUTTON_NEUTRAL, "OK"
        ) { dialog, which -> quit(true) }
        alertDialog.show()
    }

    /**
     * Changes are only logged.
     */
    private fun processPrefChange(preferences: SharedPreferences, key: String) {
        Log.d(ACS, "Preference changed: " + key)
    }

    /**
     * The map fragments' delegate gets paneMain as the view to place the map in.
     */
    override val mapPane: View get() {
        return viewBinding.paneMain
    }

    override val context: Context get() {
        return this
    }

    /**
     * The text comes from MapFactory.currentpos, not from newLocation. Degrees are split into
     * whole degrees and decimal minutes: latitude 54.5 gives 54 and 30.0, and -12.25 gives -12 and
     * -15.0, so the sign appears on both parts.
     */
    private fun processPosition(newLocation: Location) {
        viewBinding.tvCurrentPos.text =
            getString(R.string.txtCurrentPos).format(
                MapFactory.currentpos.latitude.toInt(), (MapFactory.currentpos.latitude - MapFactory.currentpos.latitude.toInt()) * 60,
                MapFactory.currentpos.longitude.toInt(),(MapFactory.currentpos.longitude - MapFactory.currentpos.longitude.toInt()) * 60,
                MapFactory.currentpos.accuracy
            )
        // The fix time is shown as HH:mm:ss in the device's default time zone.
        val timePart = SimpleDateFormat("HH:mm:ss").format(Date(MapFactory.currentpos.time));
        viewBinding.tvCurrentTime.text = getString(R.string.txtLastUpdate).format(timePart)
        if (MapFactory.isAnchordown) {
            showRadius()
            showBearing()
        }
        // The ship marker is redrawn on every update, whether or not the anchor is down.
        MapFactory.showCurrentPos()
    }
    private fun showRadius() {
        // MapFactory.unitDistance must return an integer, since the pattern uses %d.
        viewBinding.tvRadius.text = "R=%d%s".format(MapFactory.unitDistance(MapFactory.anchorrad), MapFactory.unitType.text, )
    }

    private fun showBearing() {
        // Distance and bearing are measured from the ship to the anchor, as on a hand-bearing
        // compass.
        val distance = MapFactory.unitDistance(MapFactory.currentpos.distanceTo(MapFactory.anchorpos))
        val bearing = getAnchorBearing()
        viewBinding.tvBearing.text = "%d%s/%d°".format(distance, MapFactory.unitType.text, bearing)
    }

    /**
     * Location.bearingTo gives degrees from -180 to 180; negative values are shifted into 0–359,
     * so -90 becomes 270.
     */
    private fun getAnchorBearing(): Int {
        var bearing = MapFactory.currentpos.bearingTo(MapFactory.anchorpos).roundToInt()
        if (bearing < 0) bearing += 360
        return bearing
    }

    /**
     * Called after MapFactory.closeZone; the OK listener receives the EditText so it can read the
     * typed name.
     */
    fun closeExclusionZone() {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT
        input.hint = App.context.getString(R.string.xzone_name)
        val alertDlg = MaterialAlertDialogBuilder(this)
        alertDlg.titleResource = R.string.xzone_title
        alertDlg.messageResource = R.string.xzone_msg
        alertDlg.setIcon(R.drawable.ic_question)
        alertDlg.setView(input)
        alertDlg.setPositiveButton(android.R.string.ok, CloseExclusionZoneOkListener(input))
        alertDlg.setNegativeButton(android.R.string.cancel, null)
        val alert = alertDlg.create()
        alert.show()
    }

    // process any WS background communication output
    private fun processBGQueue() {
        // Drains the whole queue, one showError per message, and stops at the first null from
        // poll.
        var msg: String? = MapFactory.locationService?.queueError?.poll()
        while (msg != null) {
            showError(msg)
            msg = MapFactory.locationService?.queueError?.poll()
        }
    }

    /**
     * Another component asked for the track to be redrawn; the drawing itself is done by
     * MapFactory.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun plotTrackSegment(parm: RemotePlotTrack) {
        MapFactory.plotTrack()
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun statusChanged(event: WSUpdateStatus) {
        updateStatus()
    }

    private fun editPlace(place: Places) {
        val editIntent = Intent(this, PlacesEditActivity::class.java)
        // The place is passed as the bundle or value set built by setValues under the key
        // "Places".
        editIntent.putExtra("Places", place.setValues())
        editPlacesResult.launch(editIntent)
    }

    /**
     * Opens the place editor for a new favourite at the anchor position, dated now, with empty
     * name and comment. Light builds refuse.
     */
    private fun addFavorite() {
        if (getString(R.string.islight) == "1") {
            showError(R.string.notinlight)
            return;
        }
        val place= Places()
        place.locdate = Date()
        place.location = MapFactory.anchorpos.latlng()
        place.name = ""
        place.comment = ""
        val editIntent = Intent(this, PlacesEditActivity::class.java)
        editIntent.putExtra("Places", place.setValues())
        editPlacesResult.launch(editIntent)
    }

    fun displayHeading() {

    }

    /**
     * Decision order: no anchor hides the icon and marks the proxy inactive; a proxymity distance
     * of 0 shows white and inactive; not logged in shows red and disabled; an already active proxy
     * shows green and re-queries. Only then does it connect, and only when not receiving.
     */
    fun setProxyStatus() {
        if (!MapFactory.isAnchordown) {
            viewBinding.icProxy.visibility = View.GONE
            MapFactory.locationService?.webFactory?.proxystatus = WSProxyStatus.inactive
            return
        }

        viewBinding.icProxy.visibility = View.VISIBLE
        if (Prefs.proxymityDistance == 0) {
            MapFactory.locationService?.webFactory?.proxystatus = WSProxyStatus.inactive
            viewBinding.icProxy.setIcon(R.drawable.distance_white)
            return
        }
        if (!Prefs.isLoggedIn) {
            MapFactory.locationService?.webFactory?.setProxyErrorMessage(getString(R.string.err_proxy_not_loggedin))
            MapFactory.locationService?.webFactory?.proxystatus = WSProxyStatus.disabled
            viewBinding.icProxy.setIcon(R.drawable.distance_red)
            logError("Proxy disabled because not loggedin")
            return
        }
        if (MapFactory.locationService?.webFactory?.proxystatus == WSProxyStatus.active) {
            viewBinding.icProxy.setIcon(R.drawable.distance_green)
            MapFactory.locationService?.webFactory?.setProxyErrorMessage("")
            logDebug("Proxy active because connection was already established")
            MapFactory.locationService?.webFactory?.proxyQuery()
            return    // already connected
        }
        // don't start the proxy connection while receiving
        if (MapFactory.locationService?.webFactory?.isReceiving == false) {
            MapFactory.locationService?.webFactory?.connectForProxy()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun showDownloadStatus(event: NavDownloadEvent) {
        // Empty or whitespace-only text hides the line; other text shows it in error or info
        // colours.
        if (event.text.isEmpty() || event.text.isBlank()) {
            viewBinding.tvError.visibility = View.GONE
        } else {
            viewBinding.tvError.visibility = View.VISIBLE
            viewBinding.tvError.text = event.text
            if (event.isError) {
                viewBinding.tvError.setBackgroundColor(myColor(R.color.colorError))
                viewBinding.tvError.setTextColor(myColor(R.color.white))
            } else {
                viewBinding.tvError.setBackgroundColor(myColor(R.color.colorInfo))
                viewBinding.tvError.setTextColor(myColor(R.color.white))
            }
        }
    }

    private fun showOsmCopyright() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.openstreetmap.org/copyright/en")))
    }

    override fun onMapReady() {
    }

}
