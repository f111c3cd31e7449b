/*
 * Drives MainActivity end to end under Robolectric with simulated GPS fixes, touches on the map
 * overlay and clicks on buttons and dialogs. It then checks the shared state in MapFactory, Prefs,
 * the SQLite tables and the osmdroid overlays. In the helpers, fix advances a private clock by 10
 * s per fix, dropAnchorDialog runs DropAnchorActivity and feeds its result back, and touch, drag
 * and longTap turn map positions into pixel events. host.idle follows each action so its queued
 * work has run before asserting. Restart tests call resetProcessState and App.onCreate before the
 * next start.
 */
package de.lantefen.anchorsentry

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import de.lantefen.anchorsentry.tables.DBHelper
import java.time.Duration
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.maps.MapsOsmFragment
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.numberpickerpreference.CompoundMeterBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

class AnchorWatchTest : AppTest() {
    /**
     * Boat position for the first fix of most tests. Offsets added to lat move the boat north, and
     * 0.0001° of latitude is about 11 m.
     */
    private val lat = 54.3233
    private val lon = 10.1394
    /**
     * Fix time in ms. Each fix takes the current value and adds 10_000, so consecutive fixes are
     * 10 s apart, for example 1_000_000 and then 1_010_000, and the jump filter reads that as
     * speed.
     */
    private var clock = 1_000_000L

    private fun startMain() = launchMain().get()

    private fun fix(lat: Double, lon: Double) = host.gpsFix(lat, lon, time = clock.also { clock += 10_000 })

    /**
     * The OSM fragment is found by the tag "osm". Its root view is the MapView whose overlays and
     * projection the assertions use.
     */
    private fun mapView(main: MainActivity) =
        (main.supportFragmentManager.findFragmentByTag("osm") as MapsOsmFragment).view as MapView

    /**
     * Markers within 1 m of p; an empty list means nothing is drawn at that place.
     */
    private fun markersAt(main: MainActivity, p: Location) = mapView(main).overlays.filterIsInstance<Marker>()
        .filter { it.position.distanceToAsDouble(GeoPoint(p.latitude, p.longitude)) < 1.0 }

    /**
     * Cast to the appcompat AlertDialog. The GPS test reads its dialog as android.app.AlertDialog
     * instead.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Idles after the click so the handler's effects are complete before the next assertion.
     */
    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        host.idle()
    }

    private fun View.click() {
        performClick()
        host.idle()
    }

    /** Opens DropAnchorActivity from [open], types the values into its bars and returns with Done. */
    private fun dropAnchorDialog(main: MainActivity, open: View, vararg values: Pair<Int, Int>): Intent {
        open.click()
        // The intent MainActivity started for a result. Launching DropAnchorActivity with it gives
        // the dialog the same extras it would get on a device.
        val started = shadowOf(main).nextStartedActivityForResult
        val drop = host.launch(DropAnchorActivity::class.java, started.intent).get()
        for ((bar, value) in values) {
            // Each value goes into the EditText inside a CompoundMeterBar, found through the
            // library's R.id.edit. The values are in the current unit, which is feet in the feet
            // test.
            drop.findViewById<CompoundMeterBar>(bar).findViewById<EditText>(de.lantefen.numberpickerpreference.R.id.edit)
                .setText(value.toString())
        }
        // Copied before Done, so the caller sees the extras MainActivity offered, such as
        // parmRadius 30 when the dialog is reopened.
        val offered = Intent(started.intent)
        drop.findViewById<View>(R.id.btDone).click()
        // The result is handed back by hand: the dialog's result code and intent are delivered to
        // MainActivity for the request it started.
        shadowOf(main).receiveResult(started.intent, shadowOf(drop).resultCode, shadowOf(drop).resultIntent)
        host.idle()
        return offered
    }

    private fun touch(main: MainActivity, action: Int, p: Location, downTime: Long) {
        // Converts the map position to screen pixels through the current projection, so the event
        // lands where the map draws that location.
        val point = mapView(main).projection.toPixels(GeoPoint(p.latitude, p.longitude), null)
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point.x.toFloat(), point.y.toFloat(), 0)
        main.viewBinding.overlay.dispatchTouchEvent(event)
        host.idle()
    }

    private fun drag(main: MainActivity, from: Location, to: Location) {
        // All three events share one downTime so they form a single gesture. The single move jumps
        // straight to the target.
        val down = SystemClock.uptimeMillis()
        touch(main, MotionEvent.ACTION_DOWN, from, down)
        touch(main, MotionEvent.ACTION_MOVE, to, down)
        touch(main, MotionEvent.ACTION_UP, to, down)
    }

    /**
     * lat + 0.001 is 54.3243°, and 0.3243 × 60 = 19.458 minutes, hence the text 54° 19.458'. The
     * time text is compared with the fix time formatted as HH:mm:ss in the default time zone.
     */
    @Test
    fun fixesMoveTheBoatAndUpdateTheTexts() {
        val main = startMain()
        fix(lat, lon)
        val last = fix(lat + 0.001, lon)
        assertEquals(lat + 0.001, MapFactory.currentpos.latitude, 1e-9)
        assertTrue(main.viewBinding.tvCurrentPos.text.startsWith("54° 19.458'"))
        assertTrue(main.viewBinding.tvCurrentTime.text.endsWith(last.time.let { java.text.SimpleDateFormat("HH:mm:ss").format(java.util.Date(it)) }))
        assertFalse(markersAt(main, last).isEmpty())
    }

    /**
     * Bearing 90, distance 20 and radius 30 put the anchor 20 m east of the boat and make the
     * label R=30m. At least circleCount + 1 polylines must then be on the map.
     */
    @Test
    fun droppedAnchorLiesAtBearingAndDistanceAndIsOfferedAgainAtTheNextStart() {
        val main = startMain()
        fix(lat, lon)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barBearing to 90, R.id.barDistance to 20, R.id.barRadius to 30)

        assertTrue(MapFactory.isAnchordown)
        assertEquals(20.0, MapFactory.currentpos.distanceTo(MapFactory.anchorpos).toDouble(), 0.5)
        assertEquals(90.0, MapFactory.currentpos.bearingTo(MapFactory.anchorpos).toDouble(), 1.0)
        assertEquals(30, MapFactory.anchorrad)
        assertFalse(markersAt(main, MapFactory.anchorpos).isEmpty())
        assertTrue(mapView(main).overlays.filterIsInstance<Polyline>().size >= Prefs.circleCount + 1)
        assertEquals(View.VISIBLE, main.viewBinding.tvRadius.visibility)
        assertEquals("R=30m", main.viewBinding.tvRadius.text.toString())

        // the next start asks whether to keep the anchor
        val anchor = Location(MapFactory.anchorpos)
        // The anchor is copied before the reset so it can be compared afterwards.
        // resetProcessState followed by App.onCreate stands for a new process before the next
        // start.
        resetProcessState()
        (host.app as App).onCreate()
        val next = startMain()
        val question = latestDialog()
        assertEquals("The last anchor position is stored. Use it again?", question.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Accepting must restore the same position and the 30 m radius, and show the anchor button
        // as selected.
        question.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(MapFactory.isAnchordown)
        assertEquals(0.0, anchor.distanceTo(MapFactory.anchorpos).toDouble(), 0.01)
        assertEquals(30, MapFactory.anchorrad)
        assertTrue(next.viewBinding.btAnchor.isSelected)
    }

    /**
     * After the reopen the radius is 50 m, while the 20 m distance from the first drop is kept.
     */
    @Test
    fun anchorIsAdjustedThroughTheDialogAndByDraggingUnlessLocked() {
        val main = startMain()
        fix(lat, lon)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barBearing to 90, R.id.barDistance to 20, R.id.barRadius to 30)

        // tapping the radius text reopens the dialog with the current values
        val reopened = dropAnchorDialog(main, main.viewBinding.tvRadius, R.id.barRadius to 50)
        assertEquals(30, reopened.getIntExtra("parmRadius", 0))
        assertEquals(20, reopened.getIntExtra("parmDistance", 0))
        assertEquals(90, reopened.getIntExtra("parmBearing", 0))
        assertEquals(50, MapFactory.anchorrad)
        assertEquals(20.0, MapFactory.currentpos.distanceTo(MapFactory.anchorpos).toDouble(), 0.5)

        // dragging the ring resizes the circle, dragging the anchor moves it
        drag(main, MapFactory.anchorpos.newLocationFromBearing(0, 50), MapFactory.anchorpos.newLocationFromBearing(0, 70))
        assertEquals(70.0, MapFactory.anchorrad.toDouble(), 2.0)
        val target = MapFactory.anchorpos.newLocationFromBearing(180, 15)
        // Starting on the anchor itself moves it 15 m south. Prefs.anchorLat shows that the new
        // position was stored.
        drag(main, Location(MapFactory.anchorpos), target)
        assertEquals(0.0, target.distanceTo(MapFactory.anchorpos).toDouble(), 2.0)
        assertEquals(target.latitude, Prefs.anchorLat, 1e-4)

        // locked, a drag leaves the anchor where it is
        main.viewBinding.btLock.click()
        val before = Location(MapFactory.anchorpos)
        drag(main, Location(MapFactory.anchorpos), MapFactory.anchorpos.newLocationFromBearing(0, 30))
        assertEquals(0.0, before.distanceTo(MapFactory.anchorpos).toDouble(), 0.01)
        // nor does a long press on it before the drag
        longTap(main, before)
        // After the long press, the move and the up each carry a fresh downTime. Neither the
        // anchor nor the stored latitude may change.
        val away = before.newLocationFromBearing(0, 30)
        touch(main, MotionEvent.ACTION_MOVE, away, SystemClock.uptimeMillis())
        touch(main, MotionEvent.ACTION_UP, away, SystemClock.uptimeMillis())
        assertEquals(0.0, before.distanceTo(MapFactory.anchorpos).toDouble(), 0.01)
        assertEquals(before.latitude, Prefs.anchorLat, 1e-9)
    }

    /**
     * Distance 15 puts the anchor away from the boat. After the confirm, the anchor marker is gone
     * and the alert button is no longer selected.
     */
    @Test
    fun raisingTheAnchorAsksAndDisarms() {
        val main = startMain()
        fix(lat, lon)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barDistance to 15, R.id.barRadius to 30)
        main.viewBinding.btAlert.click()
        assertTrue(MapFactory.isAlertActive)

        main.viewBinding.btAnchor.click()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(MapFactory.isAnchordown)
        assertFalse(MapFactory.isAlertActive)
        assertFalse(main.viewBinding.btAlert.isSelected)
        assertTrue(markersAt(main, MapFactory.anchorpos).isEmpty())
    }

    /**
     * Keeps the finger down while the main looper runs for 800 ms, longer than the platform
     * long-press timeout. No ACTION_UP is sent, so callers finish the gesture or leave it open.
     */
    private fun longTap(main: MainActivity, p: Location) {
        touch(main, MotionEvent.ACTION_DOWN, p, SystemClock.uptimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    /**
     * With armOnAnchoring, both ways of dropping arm the watch: the dialog with distance 0, and a
     * long tap on the boat followed by the confirm. With alertDelay 0, the move of 0.00032° (about
     * 36 m) beyond the 30 m radius alarms at once.
     */
    @Test
    fun armOnAnchoringArmsADropThroughTheDialogAndByLongTap() {
        Prefs.armOnAnchoring = true
        Prefs.alertDelay = 0
        val main = startMain()
        fix(lat, lon)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barDistance to 0, R.id.barRadius to 30)
        assertTrue(MapFactory.isAlertActive)
        assertTrue(main.viewBinding.btAlert.isSelected)
        main.viewBinding.btAnchor.click()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(MapFactory.isAlertActive)

        longTap(main, MapFactory.currentpos)
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)      // drop the anchor here
        assertTrue(MapFactory.isAnchordown)
        assertTrue(MapFactory.isAlertActive)
        assertTrue(main.viewBinding.btAlert.isSelected)
        fix(lat + 0.00032, lon)
        assertTrue(MapFactory.isAlertPlaying)
    }

    /**
     * The dialog's radius of 30 differs from defaultRadius 40. The fix 0.00035° north is about 39
     * m away, which is inside 40 m but outside 30 m, so the alarm shows that the restored radius
     * is used and not the default.
     */
    @Test
    fun aWatchRestoredByARestartOfTheServiceAlarms() {
        Prefs.defaultRadius = 40
        Prefs.alertDelay = 0
        val main = startMain()
        anchoredAndArmed(main)
        val anchor = Location(MapFactory.anchorpos)
        // While armed, the watch holds a wake lock, and onDestroy must release it.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        // Android kills the process and restarts the sticky service with a null intent
        MapFactory.locationService!!.onDestroy()
        assertFalse(wakeLock.isHeld)
        resetProcessState()
        (host.app as App).onCreate()
        // A sticky service is restarted with a null intent, here with start id 1. The watch must
        // come back from stored state alone.
        host.prepareService().onStartCommand(null, 0, 1)
        assertTrue(MapFactory.isAnchordown)
        assertTrue(MapFactory.isAlertActive)
        assertEquals(30, MapFactory.anchorrad)

        fix(lat + 0.00035, lon)                     // 39 m from the anchor
        assertEquals(39.0, anchor.distanceTo(MapFactory.currentpos).toDouble(), 1.0)
        assertTrue(MapFactory.isAlertPlaying)
    }

    /**
     * Turning off only the network provider leaves the latest dialog as the same object. Turning
     * off GPS then shows the framework AlertDialog with txt_gpsdisabled.
     */
    @Test
    fun switchingGpsOffShowsTheGpsDisabledDialog() {
        val main = startMain()
        val lm = shadowOf(host.app.getSystemService(android.location.LocationManager::class.java))
        val before = ShadowDialog.getLatestDialog()
        lm.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false)
        host.idle()
        assertSame(before, ShadowDialog.getLatestDialog())
        lm.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false)
        host.idle()
        val shown = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(shown.isShowing)
        assertEquals(main.getString(R.string.txt_gpsdisabled), shadowOf(shown).message.toString())
    }

    /**
     * Puts the anchor at the boat (distance 0) with a 30 m circle, then arms the watch with the
     * alert button.
     */
    private fun anchoredAndArmed(main: MainActivity) {
        fix(lat, lon)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barDistance to 0, R.id.barRadius to 30)
        main.viewBinding.btAlert.click()
    }

    /**
     * Sleeps the test thread for real time before idling, so delays that count elapsed time can
     * run out.
     */
    private fun waitFor(ms: Long) {
        Thread.sleep(ms)
        host.idle()
    }

    /**
     * The activity is paused so the alarm happens in the background. The alert notification's
     * full-screen intent opens AlertActivity. Tapping its root starts MainActivity with the same
     * extras, and that mutes: the watch is disarmed and the player released.
     */
    @Test
    fun leavingTheCircleAlarmsAndTheAlertScreenMutesIt() {
        Prefs.alertDelay = 0
        val controller = launchMain()
        val main = controller.get()
        anchoredAndArmed(main)
        controller.pause()

        fix(lat + 0.00032, lon)    // 36 m north in 10 s: outside the 30 m circle, slow enough for the jump filter
        assertTrue(MapFactory.isAlertPlaying)
        assertTrue(SoundFactory.mp!!.isPlaying)
        val nm = host.app.getSystemService(NotificationManager::class.java)
        val alert = shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID)
        assertEquals(host.app.getString(R.string.note_alert), alert.extras.getString(Notification.EXTRA_TEXT))
        // an error notification after it opens the alert screen without the mute
        MapFactory.locationService!!.sendErrorNotification("error")
        // The error notification has the same id, so it replaces the alert. The alert screen below
        // is started from the alert notification read earlier, not from this one.
        val error = shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID)
        assertFalse(shadowOf(error.fullScreenIntent).savedIntent.hasExtra(Parms.parmMuteAlert.toString()))

        val screen = host.launch(AlertActivity::class.java, shadowOf(alert.fullScreenIntent).savedIntent).get()
        // The first child of android.R.id.content is the binding root, which carries the click
        // listener.
        screen.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) }.click()
        host.follow(screen)
        assertFalse(MapFactory.isAlertActive)
        assertFalse(MapFactory.isAlertPlaying)
        assertEquals(null, SoundFactory.mp)
    }

    /**
     * With alertDelay 1 and confirmDisarm off, two things cancel a pending alarm: coming back
     * inside before the delay ends, and a disarm followed by a rearm. The 1500 ms waits give a
     * pending alarm time to fire. 0.0004° is about 44 m, outside the 30 m circle.
     */
    @Test
    fun delayedAlarmWaitsAndIsCancelledByComingBackOrDisarming() {
        Prefs.alertDelay = 1
        Prefs.confirmDisarm = false
        val main = startMain()
        anchoredAndArmed(main)

        fix(lat + 0.00032, lon)
        assertFalse(MapFactory.isAlertPlaying)
        fix(lat, lon)                  // back inside before the delay ends
        waitFor(1500)
        assertFalse(MapFactory.isAlertPlaying)

        fix(lat + 0.00032, lon)
        main.viewBinding.btAlert.click()   // disarmed and armed again before the delay ends
        main.viewBinding.btAlert.click()
        waitFor(1500)
        assertFalse(MapFactory.isAlertPlaying)
        // A new exit after the rearm is needed. Only then does the alarm play once the wait is
        // over.
        fix(lat + 0.0004, lon)
        waitFor(1500)
        assertTrue(MapFactory.isAlertPlaying)
    }

    /**
     * While anchored but not armed, a battery broadcast with level 10 is ignored. Once armed, the
     * same broadcast starts the alarm sound.
     */
    @Test
    fun lowBatteryAlarmsOnlyWhileArmed() {
        val main = startMain()
        fix(lat, lon)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barDistance to 0, R.id.barRadius to 30)
        val low = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
        host.app.sendBroadcast(low)
        host.idle()
        assertFalse(MapFactory.isAlertPlaying)

        main.viewBinding.btAlert.click()
        host.app.sendBroadcast(low)
        host.idle()
        assertTrue(MapFactory.isAlertPlaying)
        assertTrue(SoundFactory.mp!!.isPlaying)
    }

    /**
     * addExclusion enters drawing mode, and one gesture through four corners outlines the zone.
     */
    @Test
    fun drawnZoneIsStoredAlarmsOnEntryAndIsDeletedByLongTap() {
        Prefs.alertDelay = 0
        val main = startMain()
        fix(lat, lon)
        main.viewBinding.addExclusion.click()
        // The corners lie 40 m north, east, south and west of a point 60 m north-east of the boat.
        // They form a diamond around that point, with the boat outside it.
        val corners = listOf(0 to 40, 90 to 40, 180 to 40, 270 to 40).map { (bearing, dist) ->
            MapFactory.currentpos.newLocationFromBearing(bearing, dist).newLocationFromBearing(45, 60)
        }
        val down = SystemClock.uptimeMillis()
        touch(main, MotionEvent.ACTION_DOWN, corners[0], down)
        touch(main, MotionEvent.ACTION_MOVE, corners[1], down)
        touch(main, MotionEvent.ACTION_MOVE, corners[2], down)
        touch(main, MotionEvent.ACTION_UP, corners[3], down)
        val nameDialog = latestDialog()
        (nameDialog.findViewById<EditText>(android.R.id.custom) ?: findEdit(nameDialog.window!!.decorView))!!.setText(" Reef ")
        nameDialog.click(DialogInterface.BUTTON_POSITIVE)
        val exclusionColor = main.getColor(R.color.colorExclusion)
        // Lines in the exclusion colour are the drawing's trace, and none may remain once the zone
        // is saved or deleted.
        val drawingLines = { mapView(main).overlays.count { it is Polyline && it.outlinePaint.color == exclusionColor } }
        assertEquals(0, drawingLines())

        val zone = MapFactory.exclusionZones.values.single()
        assertEquals("Reef", zone.name)
        DBHelper.db.rawQuery("select zonename from xzone", null).use { assertTrue(it.moveToFirst()); assertEquals("Reef", it.getString(0)) }
        // xzonedet holds one row per corner, so four.
        DBHelper.db.rawQuery("select count(*) from xzonedet where zoneid = ?", arrayOf(zone.zoneid.toString())).use {
            it.moveToFirst(); assertEquals(4, it.getInt(0))
        }
        assertTrue(mapView(main).overlays.any { it is org.osmdroid.views.overlay.Polygon })

        // armed without an anchor, entering the zone alarms
        main.viewBinding.btAlert.click()
        // The diamond's centre. The fix moves the boat into the zone, and with no anchor down the
        // armed watch still alarms.
        val inside = MapFactory.currentpos.newLocationFromBearing(45, 60)
        fix(inside.latitude, inside.longitude)
        assertTrue(MapFactory.isAlertPlaying)

        // a long tap inside the zone deletes it after confirmation
        longTap(main, inside)
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(MapFactory.exclusionZones.isEmpty())
        DBHelper.db.rawQuery("select count(*) from xzonedet", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        assertFalse(mapView(main).overlays.any { it is org.osmdroid.views.overlay.Polygon })
        assertEquals(0, drawingLines())
    }

    /**
     * Depth-first search for the first EditText under v.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Tracking is turned on only if the button is not already selected. Three fixes give three
     * track rows and at least two yellow segments. Clearing after the confirm empties the table,
     * with a 500 ms wait for it to finish.
     */
    @Test
    fun trackIsStoredAndPlottedAndCleared() {
        val main = startMain()
        main.viewBinding.btTrack.isSelected.let { if (!it) main.viewBinding.btTrack.click() }
        assertTrue(MapFactory.isTracking)
        fix(lat, lon)
        fix(lat + 0.0002, lon)
        fix(lat + 0.0004, lon)
        DBHelper.db.rawQuery("select count(*) from track", null).use { it.moveToFirst(); assertEquals(3, it.getInt(0)) }
        val yellow = { mapView(main).overlays.filterIsInstance<Polyline>().count { it.outlinePaint.color == android.graphics.Color.YELLOW } }
        assertTrue(yellow() >= 2)

        main.viewBinding.btClearTrack.click()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        waitFor(500)
        DBHelper.db.rawQuery("select count(*) from track", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        assertEquals(0, yellow())
    }

    /**
     * The sensors are added before launch so MainActivity finds them when it starts. bt2x and bt8x
     * set zoom levels 17 and 19. The marker circleDistance north of a centre marks the first ring,
     * and btShipRings moves the rings from the anchor to the boat.
     */
    @Test
    fun mapControlsZoomRingsCompassAndQuit() {
        val sensors = shadowOf(host.app.getSystemService(SensorManager::class.java))
        val types = listOf(Sensor.TYPE_ACCELEROMETER to floatArrayOf(0f, 0f, 9.81f), Sensor.TYPE_MAGNETIC_FIELD to floatArrayOf(-20f, 0f, -40f))
        val added = types.map { (type, values) -> ShadowSensor.newInstance(type).also { sensors.addSensor(it) } to values }
        val controller = launchMain()
        val main = controller.get()
        fix(lat, lon)
        main.viewBinding.bt2x.click()
        assertEquals(17.0, mapView(main).zoomLevelDouble, 0.01)
        main.viewBinding.bt8x.click()
        assertEquals(19.0, mapView(main).zoomLevelDouble, 0.01)

        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barBearing to 90, R.id.barDistance to 20, R.id.barRadius to 30)
        val firstRing = { center: Location -> markersAt(main, center.newLocationFromBearing(0, Prefs.circleDistance)) }
        assertFalse(firstRing(MapFactory.anchorpos).isEmpty())
        main.viewBinding.btShipRings.click()
        assertFalse(firstRing(MapFactory.currentpos).isEmpty())
        assertTrue(firstRing(MapFactory.anchorpos).isEmpty())

        val blue = { mapView(main).overlays.filterIsInstance<Polyline>().filter { it.outlinePaint.color == android.graphics.Color.BLUE } }
        main.viewBinding.btCompass.click()
        assertTrue(Prefs.showCompass)
        assertEquals(1, blue().size)
        // the compass turns the heading line: the field pointing to the left means heading east
        repeat(30) {
            added.forEach { (sensor, values) -> sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build()) }
        }
        host.idle()
        assertEquals(90.0, MapFactory.currenthdg.toDouble(), 2.0)
        // The points of the blue heading line: their bearing from start to end must match the 90°
        // heading.
        val line = blue().single().actualPoints
        assertEquals(90.0, line[0].bearingTo(line[1]), 2.0)
        main.viewBinding.btCompass.click()
        assertEquals(0, blue().size)

        // Back asks whether to quit. On yes, the activity finishes and the location service stops
        // itself.
        main.onBackPressedDispatcher.onBackPressed()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
        assertTrue(shadowOf(MapFactory.locationService!!).isStoppedBySelf)
    }

    /**
     * 0.0009° is about 100 m and is taken before anchoring. Anchored there, 0.0014 is 55 m from
     * the last accepted fix and is dropped. 0.0012 is 33 m from it and is taken, so the dropped
     * fix did not become the reference. With positionFilter off, a 66 m jump is taken.
     */
    @Test
    fun jumpFilterDropsFastJumpsOnlyWhileAnchoredAndUsesTheFirstNetworkFixOnly() {
        val main = startMain()
        fix(lat, lon)
        fix(lat + 0.0009, lon)                       // 100 m in 10 s, not anchored: taken
        assertEquals(lat + 0.0009, MapFactory.currentpos.latitude, 1e-9)
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barDistance to 0, R.id.barRadius to 30)
        fix(lat + 0.0014, lon)                       // 55 m in 10 s while anchored: dropped
        assertEquals(lat + 0.0009, MapFactory.currentpos.latitude, 1e-9)
        fix(lat + 0.0012, lon)                       // 33 m in 10 s: taken
        assertEquals(lat + 0.0012, MapFactory.currentpos.latitude, 1e-9)
        Prefs.positionFilter = false
        fix(lat + 0.0018, lon)
        assertEquals(lat + 0.0018, MapFactory.currentpos.latitude, 1e-9)

        val lm = host.app.getSystemService(android.location.LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true)
        // Two network fixes 10 s apart. Only the first, at 0.0019, moves the boat, and the second,
        // at 0.0020, is ignored.
        for (offset in listOf(0.0019, 0.0020)) {
            val net = Location(android.location.LocationManager.NETWORK_PROVIDER)
            net.latitude = lat + offset
            net.longitude = lon
            net.time = clock.also { clock += 10_000 }
            // elapsedRealtimeNanos is derived from the time in ms, multiplied by 1_000_000.
            net.elapsedRealtimeNanos = net.time * 1_000_000
            shadowOf(lm).simulateLocation(net)
            host.idle()
        }
        assertEquals(lat + 0.0019, MapFactory.currentpos.latitude, 1e-9)
    }

    /**
     * 0.1 nm is 185.2 m, so a point 180 m north is in the circle and one 190 m north is not.
     * getzoneid gives 0 when no zone contains the point.
     */
    @Test
    fun zonesContainByPolygonOrByRadiusInNauticalMiles() {
        startMain()
        fix(lat, lon)
        val center = Location(MapFactory.currentpos)
        MapFactory.writeExzone("circle", center, 0.1, listOf(center.latlng()))   // 185.2 m
        val circleId = MapFactory.getzoneid(center.newLocationFromBearing(0, 180))
        assertTrue(circleId > 0)
        assertEquals(0, MapFactory.getzoneid(center.newLocationFromBearing(0, 190)))

        // The triangle's corners lie 1000 m north, east and south of center, all shifted 2000 m
        // east. A point 2300 m east lies inside it, and one 1500 m east lies west of it.
        MapFactory.exzonePerimeter = listOf(0, 90, 180).map { center.newLocationFromBearing(it, 1000).newLocationFromBearing(90, 2000).latlng() }.toMutableList()
        MapFactory.writeExzone("triangle", null, null, MapFactory.exzonePerimeter)
        val inTriangle = center.newLocationFromBearing(90, 2300)
        val triangleId = MapFactory.getzoneid(inTriangle)
        // Zone ids grow, so the triangle's id is larger than the circle's.
        assertTrue(triangleId > circleId)
        assertEquals(0, MapFactory.getzoneid(center.newLocationFromBearing(90, 1500)))
        MapFactory.loadExclusions()
        assertEquals(triangleId, MapFactory.getzoneid(inTriangle))
        MapFactory.loadExclusions(triangleId)      // one zone reloaded, the others stay
        assertEquals(circleId, MapFactory.getzoneid(center.newLocationFromBearing(0, 180)))
    }

    /**
     * 66 ft is 20.1 m and 131 ft is 39.9 m, which become a 20 m distance and a 40 m radius. The
     * label keeps the feet value.
     */
    @Test
    fun onlyTheRingBandResizesAndUnitsConvertInFeet() {
        Prefs.unitType = "ft"
        val main = startMain()
        fix(lat, lon)
        // in feet the dialog's values are feet and come back to the map in metres
        dropAnchorDialog(main, main.viewBinding.btAnchor, R.id.barBearing to 90, R.id.barDistance to 66, R.id.barRadius to 131)
        assertEquals(20.0, MapFactory.currentpos.distanceTo(MapFactory.anchorpos).toDouble(), 0.5)
        assertEquals(40, MapFactory.anchorrad)
        assertEquals("R=131ft", main.viewBinding.tvRadius.text.toString())

        // the ring is hit within 5 m of the radius (a pixel is about 1.4 m here): 48 m is outside the band
        drag(main, MapFactory.anchorpos.newLocationFromBearing(0, 48), MapFactory.anchorpos.newLocationFromBearing(0, 60))
        assertEquals(40, MapFactory.anchorrad)
        // 43 m is 3 m from the 40 m ring, inside the band, so this drag resizes the circle to
        // about 60 m.
        drag(main, MapFactory.anchorpos.newLocationFromBearing(0, 43), MapFactory.anchorpos.newLocationFromBearing(0, 60))
        assertEquals(60.0, MapFactory.anchorrad.toDouble(), 2.0)
    }
}
