/*
 * Keeps an anchor watch in a foreground service. It collects GPS and network fixes, filters them,
 * records track points and raises perimeter, proximity or battery alerts, or mirrors those alerts
 * from a remote boat's data. requestUpdates registers the inner listener and arms a 60-second
 * watchdog; every fix rearms it, and when it fires the service restarts itself with startUpdates
 * to register again. onLocationChanged updates MapFactory's shared position and heading, stores
 * track points, posts EventBus events and either plays an alert at once or arms a delay timer that
 * a later fix inside the circle can cancel. alert_running and preparingAlert are shared with
 * stopAlert, which is the only place that clears alert_running so that another alert can play.
 */
package de.lantefen.anchorsentry

import android.Manifest
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng

import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.LogLevel
import de.lantefen.anchorsentry.tables.Syslog
import de.lantefen.anchorsentry.tables.Track
import de.lantefen.anchorsentry.tables.add

import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@Suppress("DEPRECATION")
class LocationService : Service() {
    private lateinit var locationManager: LocationManager
    private var cpuLock: PowerManager.WakeLock? = null
    /**
     * Set by playAlert and cleared only by stopAlert. While it is true, playAlert returns at once
     * and onLocationChanged neither plays nor arms an alert.
     */
    private var alert_running: Boolean = false
    /**
     * Counts EXIST responses across calls of registerRandomUser; within that method it only grows.
     */
    var retryCount = 0
    /**
     * Lets the first network fix through. Once it is set, onLocationChanged drops every later
     * network-provider fix, which leaves GPS as the source.
     */
    private var gotFirstNetworkPosition = false
    /**
     * Holds the sticky battery intent returned by registerReceiver; onDestroy unregisters the
     * receiver only when this is non-null.
     */
    private var intentBatReceiver: Intent? = null
    /**
     * Read by playAlert: when false, an alert also brings MainActivity up and replaces the
     * notification.
     */
    var isMainActivityRunning = false
    /**
     * Latches a remote alert so that processPositionFromRemote plays it once per remote alert
     * state, not on every received position.
     */
    private var remoteAlertTriggered = false
    private var orgAudioMode = 0
    private var orgStreamVolume = 0
    /**
     * Watchdog task on backgroundExecutorLocation. It is rescheduled on each request and on each
     * fix, so it fires only after 60 seconds without a fix.
     */
    private var timerLocation: ScheduledFuture<*>? = null
    private var locationListener = LocationListener(LocationManager.GPS_PROVIDER)

    /**
     * True from the moment the delay timer is armed until the timer runs or is cancelled; an
     * outside fix that arrives while it is true does not arm a second timer.
     */
    internal var preparingAlert: Boolean = false
    private var timerDelay: ScheduledFuture<*>? = null
    val notificationHelper: NotificationHelper by lazy { NotificationHelper(this) }
    private val locationServiceBinder: LocationServiceBinder by lazy { LocationServiceBinder() }
    val webFactory: WebFactory by lazy { WebFactory(this) }
    private val delayExecutor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()
    private var batAlert_enabled: Boolean = true
    /**
     * Last fix that changed() accepted. A time of 0 means there is none yet, which skips the jump
     * filter. It is also the reference for heading when a fix carries no bearing.
     */
    private var lastLocation = Location(LocationManager.GPS_PROVIDER)
    private var currentLocation = Location(LocationManager.GPS_PROVIDER)
    var queueError: Queue<String> = LinkedList<String>()

    /**
     * Filled by loadCredentials and saveCredentials; an empty userid lets registerRandomUser
     * create an account.
     */
    var userid: String = ""
    var pwd: String = ""
    var pwd2: String = ""
    var expiryDate = Date()


    override fun onCreate() {
        super.onCreate()

        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        lastLocation.reset()
        // Sets expiryDate to a fixed calendar day but keeps the current time of day; Calendar
        // months count from zero.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, 2023)
        calendar.set(Calendar.MONTH, 7)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        expiryDate = calendar.time
    }

    override fun onBind(intent: Intent): IBinder {
        Log.d(ACS, "LocationService.onBind")
        return locationServiceBinder
    }

    override fun onDestroy() {
        Log.d(ACS, "LocationService.onDestroy")
        super.onDestroy()
        // Any failure here is only logged, so the rest of the teardown still runs.
        try {
            locationManager.removeUpdates(locationListener)
        } catch (e: Exception) {
            logError("fail to remove location listners, ignore $e")
        }
        SoundFactory.stopSound()
        // Without the watchdog and the delay timer nothing restarts updates or plays after this.
        timerLocation?.cancel(false)
        timerDelay?.cancel(false)
        if (cpuLock?.isHeld == true) cpuLock!!.release()
        if (intentBatReceiver != null) {
            try {
                // Unregistered from App.context because setupService registered it there, not on
                // the service context.
                App.context.unregisterReceiver(mBatInfoReceiver)
                intentBatReceiver = null
            } catch (e: Exception) {
                logError("Cannot unregister battery broadcast receiver $e")
            }
        }
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(ACS, "LocationService.onTaskRemoved")
        // Runs the same teardown as onDestroy when the task is removed, without calling stopSelf.
        onDestroy()
    }

    /**
     * Registers one listener for both the GPS and network providers, with a 1000 ms minimum
     * interval and a minimum distance of Prefs.sensitivity metres, then restarts the 60-second
     * watchdog. Without ACCESS_FINE_LOCATION it does nothing at all, so no watchdog is armed and
     * updates stop until the next start command.
     */
    private fun requestUpdates() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Removing first clears both providers' registrations before they are made again, so a
            // restart from the watchdog begins from a clean state.
            locationManager.removeUpdates(locationListener)
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000, Prefs.sensitivity.toFloat(), locationListener
                )
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    1000, Prefs.sensitivity.toFloat(), locationListener
                )
            } catch (e: Exception) {
                // If the GPS request throws, the network request is skipped, but the watchdog
                // below is still armed.
                logError("LocationService.requestUpdates: $e", false)
            }
            // cancel(true) may interrupt a watchdog that is already running its startService call.
            if (timerLocation != null) timerLocation!!.cancel(true)
            timerLocation = backgroundExecutorLocation.schedule(
                processTimerLocation,
                60, TimeUnit.SECONDS
            )
        }
    }

    /**
     * Runs on backgroundExecutorLocation. startService delivers startUpdates to onStartCommand of
     * this running service, which calls requestUpdates and so schedules the next watchdog.
     */
    private val processTimerLocation = Callable<ComponentName?> {
        // requesting GPS updates
        logDebug("LocationService: Not received location for more than 60 seconds")
        val intent = Intent(this, LocationService::class.java)
        intent.action = "startUpdates"
        startService(intent)
    }

    /**
     * A single thread, so watchdog tasks never run at the same time.
     */
    private val backgroundExecutorLocation: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent is a restart after START_STICKY. State is restored from Prefs and location
        // updates are requested again; no wake lock is taken on this path.
        if (intent == null || intent.action == null) {
            logDebug("LocationService.OnStart (null)", false)

            @Suppress("UNNECESSARY_SAFE_CALL", "LiftReturnOrAssignment")
            startForeground(
                NotificationHelper.NOTIFICATION_ID,
                notificationHelper.getNotification()
            )
            // Copies the persisted anchor and mode flags into MapFactory before updates start, so
            // the first fix is checked against the stored anchor circle and radius.
            MapFactory.anchorpos.latitude = Prefs.anchorLat
            MapFactory.anchorpos.longitude = Prefs.anchorLon
            MapFactory.anchorrad = Prefs.anchorRad
            MapFactory.isAnchordown = Prefs.anchorIsDown
            MapFactory.isAlertActive = Prefs.alertIsActive
            MapFactory.isTransmitting = Prefs.isTransmitting
            MapFactory.isReceiving = Prefs.isReceiving
            MapFactory.isTracking = Prefs.appIsTracking
            setupService()
            requestUpdates()
            return START_STICKY
        } else {
            val action = intent.action
            logDebug("LocationService.onStartCommand ($action)", false)

            when (action) {

                "startService" -> {
                    // Only this action takes the partial wake lock; setupService and
                    // requestUpdates then follow, as they do on the restart path.
                    putLocationServiceToForeground()
                    setupService()
                    requestUpdates()
                    return START_STICKY
                }

                "startUpdates" -> {
                    // Watchdog path: it only registers the listeners again and leaves foreground
                    // state, receiver and credentials as they are.
                    logDebug("LocationService requesting updates", false)
                    requestUpdates()
                }
            }
            return super.onStartCommand(intent, flags, startId)
        }
    }

    /**
     * Loads credentials before registerRandomUser, which checks the stored userid to decide
     * whether to create an account.
     */
    private fun setupService() {
        Log.d(ACS, "LocationService.setupService")
        loadCredentials()
        // For the sticky ACTION_BATTERY_CHANGED broadcast, registerReceiver returns the current
        // battery intent and the receiver is also called with it right away, so the level check
        // runs once at setup.
        intentBatReceiver = App.context.registerReceiver(
            mBatInfoReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        registerRandomUser()
    }

    /**
     * Releases the wake lock, removes the foreground notification and stops the service; the
     * system then calls onDestroy for the rest of the teardown.
     */
    fun stopForegroundService() {
        if (cpuLock != null) {
            if (cpuLock!!.isHeld) {
                cpuLock!!.release()
            }
        }
        // STOP_FOREGROUND_REMOVE needs API 24, so older versions use the boolean overload, which
        // has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        stopSelf()
    }

    private fun putLocationServiceToForeground() {
        @Suppress("UNNECESSARY_SAFE_CALL")
        startForeground(
            NotificationHelper.NOTIFICATION_ID,
            notificationHelper.getNotification()
        )
        try {
            // A partial wake lock keeps the CPU running with the screen off, so fixes and the
            // watchdog continue. It is held without a timeout until stopForegroundService or
            // onDestroy releases it.
            cpuLock = ((applicationContext.getSystemService(POWER_SERVICE)) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "de.lantefen.Anchorsentry2:Wakelock")
            if (cpuLock != null) cpuLock!!.acquire()
        } catch (e: NullPointerException) {
            logError(e.cause.toString())
        }
    }

    /**
     * A missing key and a null result both become an empty string.
     */
    fun loadCredentials() {
        userid = App.encPreferences.getString("userid", "") ?: ""
        pwd = App.encPreferences.getString("pwd", "") ?: ""
        pwd2 = App.encPreferences.getString("pwd2", "") ?: ""
    }

    /**
     * Updates the in-memory fields and the stored values together. Leaving out pPwd2 keeps the
     * current second password, and apply writes to storage in the background.
     */
    fun saveCredentials(pUserid: String, pPwd: String, pPwd2: String = this.pwd2) {
        this.userid = pUserid
        this.pwd = pPwd
        this.pwd2 = pPwd2
        App.encPreferences.edit().putString("userid", pUserid).putString("pwd", pPwd).putString("pwd2", pPwd2).apply()
    }

    /**
     * Brings MainActivity to the front in a new or cleared task and shows the error in place of
     * the foreground notification, under the same id.
     */
    fun sendErrorNotification(msg: String) {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("parmCalledFromNotification", true)
        startActivity(intent)
        // NOTIFICATION_ID is the foreground notification's, so this replaces the ongoing one.
        notificationHelper.notificationManager.notify(
            NotificationHelper.NOTIFICATION_ID,
            notificationHelper.getErrorNotification(msg)
        )
    }

    /**
     * Works like sendErrorNotification but also passes parmMuteAlert and shows the alert
     * notification; playAlert calls it only when MainActivity is not running.
     */
    private fun sendAlertNotification(alertType: AlertType) {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("parmCalledFromNotification", true)
        intent.putExtra("parmMuteAlert", true)
        startActivity(intent)
        notificationHelper.notificationManager.notify(
            NotificationHelper.NOTIFICATION_ID,
            notificationHelper.getAlertNotification(alertType)
        )
    }

    private fun sendBatteryLowNotification() {
        // Goes through playAlert, so it is skipped while another alert is running.
        playAlert(AlertType.battery)
    }

    /**
     * Stores each battery level in MapFactory and raises one battery alert per drop to the
     * threshold or below. With a threshold of 20, level 20 alerts, 19 does not repeat it, and 21
     * re-arms the latch. The alert also needs the anchor down, the alert active and
     * Prefs.batteryAlert set.
     */
    private val mBatInfoReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            // A missing level reads as 0, which lies at or below any non-negative threshold.
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            MapFactory.currentBatLevel = level
            if (level <= Prefs.batteryAlertLevel) {
                if (MapFactory.isAnchordown && batAlert_enabled && Prefs.batteryAlert)
                    if (MapFactory.isAlertActive) {
                        batAlert_enabled = false
                        sendBatteryLowNotification()
                        EventBus.getDefault().post(LocationServiceLowBattery())
                    }
            } else {
                batAlert_enabled = true
            }
        }
    }

    /**
     * Clears every alert flag, so the next outside fix can play or arm an alert again.
     */
    fun stopAlert() {
        MapFactory.isAlertPlaying = false
        SoundFactory.stopSound()
        notificationHelper.resetNotification()
        // cancel(false) does not interrupt a delay task that is already running. Clearing
        // preparingAlert lets the next fix outside arm a new delay.
        if (timerDelay != null) timerDelay!!.cancel(false)
        preparingAlert = false
        alert_running = false
    }

    /**
     * Plays at most one alert until stopAlert is called. It starts the sound first, then shows the
     * notification when no activity is shown, then transmits at once when sending to the web.
     */
    fun playAlert(alertType: AlertType) {
        if (alert_running) return
        MapFactory.isAlertPlaying = true
        alert_running = true

        SoundFactory.playAlert(alertType)
        if (!isMainActivityRunning) sendAlertNotification(alertType)
        if (webFactory.isTransmitting) webFactory.transmitTX()
    }

    /**
     * One instance serves both providers, so the provider must be read from each fix and not from
     * the constructor argument.
     */
    private inner class LocationListener(provider: String) : android.location.LocationListener {

        init {
            currentLocation = Location(provider)
        }

        /**
         * A delayed alert always plays as perimeter, even when the proximity check triggered it.
         * delayExecutor hands it to the main thread, where fixes and stopAlert change the alert
         * flags, so an alert cancelled meanwhile does not play.
         */
        private val processDelay = Runnable {
            CoroutineScope(Dispatchers.Main).launch {
                if (preparingAlert) {
                    logDebug("New Position: playing alert after delay expired")
                    playAlert(AlertType.perimeter)
                    preparingAlert = false
                }
            }
        }

        /**
         * Every fix restarts the 60-second watchdog first, even one that is dropped later.
         */
        override fun onLocationChanged(location: Location) {
            logDebug("onLocationChanged: $location", true)
            if (timerLocation != null) timerLocation!!.cancel(false)
            timerLocation = backgroundExecutorLocation.schedule(
                processTimerLocation,
                60,
                TimeUnit.SECONDS
            )
            // While receiving, position and alerts come from processPositionFromRemote, so local
            // fixes only keep the watchdog alive.
            if (webFactory.isReceiving) return
            // Only the first network position is used
            if (location.provider == LocationManager.NETWORK_PROVIDER) {
                if (gotFirstNetworkPosition == false) {
                    gotFirstNetworkPosition = true
                } else {
                    return
                }
            }

            // The jump filter runs only with the anchor down and Prefs.positionFilter set.
            if (Prefs.positionFilter && MapFactory.isAnchordown) {
                // Check improbable jumps
                if (lastLocation.time != 0L) {
                    // dt counts whole seconds. A fix 100 m from the last one after 20 s gives 5
                    // m/s and is dropped, while 60 m in 20 s gives 3 m/s and is kept. A fix less
                    // than a second later has dt 0, so any nonzero distance gives an infinite
                    // speed and is dropped. A dropped fix leaves lastLocation unchanged, so a real
                    // move is accepted once dt grows large enough.
                    val dt = (location.time - lastLocation.time) / 1000
                    if (!lastLocation.isEmpty()) {
                        // No error if there is no last position
                        val distance = location.distanceTo(lastLocation)
                        if (distance / dt > 4.0f) {
                            logDebug("Ignored new position: dist = $distance dt = $dt")
                            return
                        }
                    }
                }
            }
            // Both currentLocation and MapFactory.currentpos take copies of the fix, so later
            // changes to lastLocation do not alter them.
            currentLocation.set(location)
            MapFactory.currentpos.set(currentLocation)
            // When the fix has no bearing, heading is the bearing from the last recorded fix to
            // this one, rounded to whole degrees.
            if (currentLocation.hasBearing()) MapFactory.currenthdg =
                currentLocation.bearing.roundToInt()
            else MapFactory.currenthdg =
                lastLocation.bearingTo(currentLocation).roundToInt()
            // Only a fix that changed() accepts against lastLocation is stored as a track point,
            // and only such a fix moves lastLocation forward.
            if (location.changed(lastLocation)) {
                if (MapFactory.isTracking || MapFactory.isAnchordown) {
                    val track = Track()
                    track.locdate = Date(location.time)
                    track.location = LatLng(
                        location.latitude,
                        location.longitude
                    )
                    track.insert()
                    if (webFactory.isTransmitting) webFactory.addTrackPoint(track)
                }
                lastLocation.set(location)
            }
            MapFactory.currentacc = location.accuracy.toDouble()

            EventBus.getDefault().post(LocationServiceLocationChanged(location))
            // A transmit interval of 0 sends on every accepted fix.
            if (webFactory.isTransmitting && Prefs.txIntervall == 0) webFactory.transmitTX()
            // A zoneid above 0 triggers the alert check below, just as leaving the circle does.
            val zoneid = MapFactory.getzoneid(MapFactory.currentpos)
            var proxyTrigger = false
            // Other boats are checked only while the proxy is active, and a hit can trigger an
            // alert typed as proximity.
            if (webFactory.proxystatus == WSProxyStatus.active) {
                if (!webFactory.isReceiving) {
                    proxyTrigger = MapFactory.checkOtherBoats()
                    if (proxyTrigger) logDebug("New Position: proxyalert triggered")
                }
            }
            // Alerts are checked only when the alert is active and either the anchor is down or,
            // with Prefs.respectExclusionZones set, zoneid is above 0.
            if (MapFactory.isAlertActive && (MapFactory.isAnchordown || (zoneid > 0 && Prefs.respectExclusionZones))) {
                val d = location.distanceTo(MapFactory.anchorpos)
                logDebug("New Position: d = $d, r = ${MapFactory.anchorrad} z = $zoneid")
                // With anchorrad 30, a fix at d 35 triggers. With alertDelay 0 the alert plays at
                // once; with alertDelay 10 a timer is armed, and a fix at d 25 before it runs
                // cancels it through the branch below.
                if (d > MapFactory.anchorrad || proxyTrigger || zoneid > 0) {
                    if (MapFactory.isAlertActive && !alert_running) {
                        if (Prefs.alertDelay == 0 && !preparingAlert) {
                            logDebug("New Position: playing alert")
                            playAlert(
                                if (proxyTrigger) AlertType.proximity else AlertType.perimeter
                            )
                        } else if (!preparingAlert) {
                            logDebug("New Position: preparing alert")
                            preparingAlert = true
                            timerDelay = delayExecutor.schedule(
                                processDelay,
                                Prefs.alertDelay.toLong(),
                                TimeUnit.SECONDS
                            )
                        }
                    }
                } else if (preparingAlert) {
                    logDebug("New Position: preparing alert canceled")
                    if (timerDelay != null) timerDelay!!.cancel(false)
                    preparingAlert = false
                }
            }
        }

        /**
         * Provider state changes are only forwarded on the EventBus; they leave the registrations
         * unchanged.
         */
        override fun onProviderDisabled(provider: String) {
            EventBus.getDefault().post(LocationServiceProviderDisabled(provider))
        }

        override fun onProviderEnabled(provider: String) {
            EventBus.getDefault().post(LocationServiceProviderEnabled(provider))
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            EventBus.getDefault().post(LocationServiceStatusChanged(provider, status, extras))
        }


    }

    /**
     * Returned from onBind, so bound clients get a direct reference to this service and can call
     * its public methods.
     */
    inner class LocationServiceBinder : Binder() {
        fun getService(): LocationService {
            return this@LocationService
        }
    }

    @Suppress("DEPRECATION")
    companion object {
        val MSG_BATTERYLOW: String = "de.lantefen.anchorwatch.batterylow"
        val PARM_STATUS: String = "parm_status"
        val PARM_ALERT: String = "parm_alert"
        val REQ_ALERT: Int = 1
        /**
         * requestUpdates passes its own 1000 ms and Prefs.sensitivity, not LOCATION_INTERVAL and
         * LOCATION_DISTANCE.
         */
        val LOCATION_INTERVAL = 5000
        private val LOCATION_DISTANCE = 3F
        private val MSG_DELAY = 1
        private val MSG_MIRROR = 2
        private val MSG_POLL = 3
    }

    /**
     * Applies a state sent by the remote boat. Numeric fields are read as Double and become 0.0
     * when missing or of another type; bat must be an Int or becomes -1; txtime is parsed with
     * fromUnixDate.
     */
    fun processPositionFromRemote(parms: Map<String, Any>) {
        val alrt = parms["alrt"] as? Double ?: 0.0
        val anchorAlertType = alrt.roundToInt()
        val lat = parms["lat"] as? Double ?: 0.0
        val lon = parms["lon"] as? Double ?: 0.0
        val alat = parms["alat"] as? Double ?: 0.0
        val alon = parms["alon"] as? Double ?: 0.0
        val sta = parms["sta"] as? Double ?: 0.0
        val isAnchordown = sta.roundToInt() == 1
        val rad = parms["rad"] as? Double ?: 0.0
        val acc = parms["acc"] as? Double ?: 0.0
        val hdg = parms["hdg"] as? Double ?: 0.0
        // -1 lies outside 0..batteryAlertLevel, so a missing battery value never raises a battery
        // alert.
        val bat = parms["bat"] as? Int ?: -1
        val trk = parms["trk"] as? String ?: ""
        val txtime = parms["txtime"] as? String
        val txdate = (txtime ?: "").fromUnixDate()
        val pos = Location("")
        val anchorpos = Location("")
        pos.latitude = lat
        pos.longitude = lon
        pos.accuracy = acc.toFloat()
        pos.bearing = hdg.toFloat()
        pos.time = txdate?.time ?: 0L
        anchorpos.latitude = alat
        anchorpos.longitude = alon
        if (trk.isNotEmpty()) {
            // trk holds entries of the form lat,lon,seconds separated by semicolons. An entry
            // without exactly three fields, with an unparsable field, or with a latitude such as
            // 95 is skipped.
            val trkpts = trk.split(";")
            for (e in trkpts) {
                val trkpt = e.split(",")
                if (trkpt.size == 3) {
                    val lat = trkpt[0].toDoubleOrNull()
                    val lon = trkpt[1].toDoubleOrNull()
                    val time = trkpt[2].toLongOrNull()
                    if (lat != null && lon != null && time != null) {
                        if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
                            // The third field is read as Unix seconds, while Date needs
                            // milliseconds.
                            val date = Date(time * 1000)
                            val track = Track()
                            track.location = LatLng(lat, lon)
                            track.locdate = date
                            track.insert()
                            // Each valid point moves currentpos and posts RemotePlotTrack, so the
                            // map follows the track point by point; a non-zero pos below then
                            // overrides it.
                            MapFactory.currentpos.latitude = lat
                            MapFactory.currentpos.longitude = lon
                            EventBus.getDefault().post(RemotePlotTrack())
                        }
                    }
                }
            }
        }

        // A position of exactly 0,0 counts as absent and leaves the current position unchanged.
        if (pos.latitude != 0.0 || pos.longitude != 0.0) {
            MapFactory.currentpos.set(pos)
            MapFactory.currenthdg = pos.bearing.roundToInt()
            EventBus.getDefault().post(LocationServiceLocationChanged(pos))
        }
        // Drop and raise run only when the anchor state changes. The map calls run on the main
        // thread, while the EventBus posts go out right away.
        if (isAnchordown == true && !MapFactory.isAnchordown) {
            MapFactory.anchorrad = rad.roundToInt()
            CoroutineScope(Dispatchers.Main).launch { MapFactory.dropAnchor(anchorpos, MapFactory.anchorrad) }
            EventBus.getDefault().post(RemoteDropAnchor())
        }
        if (isAnchordown == false && MapFactory.isAnchordown) {
            CoroutineScope(Dispatchers.Main).launch { MapFactory.raiseAnchor() }
            EventBus.getDefault().post(RemoteRaiseAnchor())
        }
        // Any difference in radius or anchor position redraws the anchor and circles; the new
        // values are written inside the main-thread coroutine.
        if (rad.roundToInt() != MapFactory.anchorrad || alat != MapFactory.anchorpos.latitude || alon != MapFactory.anchorpos.longitude) {
            CoroutineScope(Dispatchers.Main).launch {
                MapFactory.anchorrad = rad.roundToInt()
                MapFactory.anchorpos.latitude = alat
                MapFactory.anchorpos.longitude = alon
                MapFactory.showAnchor()
                MapFactory.showCircles()
            }
        }
        // remoteAlertTriggered is cleared by a state without an alert, so each new remote alert
        // plays. The battery check applies only when no alert type is sent.
        if (anchorAlertType > 0) {
            if (!remoteAlertTriggered) {
                MapFactory.isAlertActive = true
                EventBus.getDefault().post(RemoteDropAnchor())
                playAlert(AlertType.from(anchorAlertType) ?: AlertType.perimeter)
                remoteAlertTriggered = true
            }
        } else {
            remoteAlertTriggered = false
            if (bat in 0..Prefs.batteryAlertLevel && Prefs.batteryAlert) playAlert(AlertType.battery)
        }

    }

    /**
     * Runs only when no user has been set and no userid is stored. A random 10-character userid
     * and password are sent. OK stores them and marks the user as set, EXIST retries with new
     * values, and an error is logged. Retries end once retryCount passes 5, which is the sixth
     * EXIST.
     */
    internal fun registerRandomUser() {
        if (!Prefs.userHasBeenSet && this.userid == "") {
            val userid = getRandomString(10)
            val pwd = getRandomString(10)
            webFactory.registerUser(userid, pwd) { isError, code ->
                if (isError) {
                    Syslog.add(LogLevel.error, "App.registerUser", code)
                } else if (code == "OK") {
                    // Saved through MapFactory.locationService rather than this instance, with an
                    // empty second password.
                    MapFactory.locationService?.saveCredentials(userid, pwd, "")
                    Prefs.isLoggedIn = true
                    Prefs.userHasBeenSet = true
                } else if (code == "EXIST") {
                    logError("Userid $userid exists. Retrying.")
                    retryCount += 1
                    if (retryCount > 5) logError("Could not register user after 5 attempts")
                    else registerRandomUser()
                }
            }
        }
    }
}
