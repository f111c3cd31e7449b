/*
 * Keeps the app's anchor-watch state in one singleton: anchor position and radius, the boat's own
 * position and those of other boats, heading limits, exclusion zones, places and the recorded
 * track. The setters for the anchor, tracking and alert flags also write the new value to Prefs,
 * and the anchor position and radius are saved to and restored from Prefs as well. Zones, places
 * and track points are stored in SQLite tables and loaded into in-memory maps. All drawing goes
 * through the nullable delegate, so calls made while it is null change state without drawing
 * anything. The LocationService is reached through locationServiceConnection, and its webFactory
 * sends positions and runs the web timer.
 */
package de.lantefen.anchorsentry.maps

import android.content.ComponentName
import android.content.ServiceConnection
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.location.Location
import android.os.IBinder
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.brinotor.android.nms.NMSEnum
import com.brinotor.android.nms.NMSInitializationListener
import com.brinotor.android.nms.NMSSettings
import com.brinotor.android.nms.BrinotorMobileServices
import com.brinotor.android.nms.core.NMSError
import de.lantefen.anchorsentry.App
import de.lantefen.anchorsentry.LocationService
import de.lantefen.anchorsentry.MainActivityDelegate
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.UnitType
import de.lantefen.anchorsentry.init
import de.lantefen.anchorsentry.isEmpty
import de.lantefen.anchorsentry.isGooglePlayServicesAvailable
import de.lantefen.anchorsentry.latlng
import de.lantefen.anchorsentry.logDebug
import de.lantefen.anchorsentry.logError
import de.lantefen.anchorsentry.logInfo
import de.lantefen.anchorsentry.newLocationFromBearing
import de.lantefen.anchorsentry.timeIntervalSince
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.DBHelper
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.PlacesRecord
import de.lantefen.anchorsentry.tables.Track
import de.lantefen.anchorsentry.tables.Xzone
import de.lantefen.anchorsentry.tables.XzoneRecord
import de.lantefen.anchorsentry.tables.Xzonedet
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MapFactory: central holder for map-related state, the current anchor, boat position, service
 * binding and drawing helpers. This is an `object` (singleton) used across the app.
 *
 * Responsibilities (high level):
 * - keep track of boat/other boats positions and headings
 * - persist/restore anchor position (prefs) and track points (SQLite via DBHelper)
 * - coordinate with `LocationService` to get position updates
 * - provide helpers for displaying items on the map via a `MapFactoryDelegate`
 *
 * Note: this class holds many runtime state booleans like `isAnchordown`, `shoremode`, `isTracking`.
 */
object MapFactory {


    // UI callbacks provided by activities/fragments that draw map elements.
    var delegate: MapFactoryDelegate? = null
    var activityDelegate: MainActivityDelegate? = null
    var navFragment: MapsBrinotorFragment? = null

    // Current map type (derived from prefs) and anchor-related state
    var maptype = MapType.satellite
    /**
     * A latitude and longitude of exactly 0,0 counts as no anchor position in hasValidAnchorpos,
     * and a freshly constructed Location holds exactly 0,0.
     */
    var anchorpos = Location("")
    // distance unit, read from prefs; set before anchorrad, whose initial value toMeter converts
    // by it
    var unitType = UnitType.m
    /**
     * Each assignment also writes the flag to Prefs.anchorIsDown, so the stored value follows
     * every change.
     */
    var isAnchordown = false
        set(value) { field = value; Prefs.anchorIsDown = value }
    var anchorrad = toMeter(Prefs.defaultRadius) // stored internally in meters
    var shoremode = false

    // Track movement helpers
    var lastpos = Location("")
    var currentpos = Location("")
    var currentpostime = Date()
    var headingAvailable= true
    var currenthdg = 0
    var currentacc = 0.0
    var currentBatLevel = 0
    var firstPos = true
    // deviation limits for safe heading zones
    var devBb = 0
    var devStb = 0
    var baseHdg = 0
    var limitBb = 0
    var limitStb = 0
    var currentZoomLevel = 16.0f
    // Compass rose image holder (UI-specific)
    var compassRoseImg: Bitmap? = null
    // Whether the persisted track should be redrawn
    var redrawTrack = false
    /**
     * Like isAnchordown and isAlertActive, every write is mirrored into Prefs.
     */
    var isTracking = false
        set(value) { field = value; Prefs.appIsTracking = value }
    var addExclusionMode = false
    // Whether the user has panned the map away from the boat/anchor
    var isPanned = false
    // Alert flags
    var isAlertActive = false
        set(value) { field = value; Prefs.alertIsActive = value }
    var isAlertPlaying = false
    var isReceiving = false
    var isTransmitting = false
    var isFirstValidPosition = true
    var isMapLoaded = false

    // When set, circles and camera follow the boat instead of the anchor
    var circleShipMode = false

    // Callback invoked once the LocationService is bound
    var onServiceBound: (()->Unit)? = null

    // Runtime collections and timestamps
    var places = mutableMapOf<Int,Places>()
    /**
     * Keyed by the boat id string that checkOtherBoats passes to sendOwnPositionToOtherBoat.
     */
    var otherBoats = mutableMapOf<String,OtherBoat>()
    var askedForDonation = false
    var donationCounter = 10

    // Brinotor settings, created in setupBrinotor()
    var nmsSettings: NMSSettings? = null
    var isSonarSelected = false

    // Exclusion zones either polygon path or circle (see xzone table)
    data class ExclusionZone(
        var zoneid: Int = 0,
        var path: List<LatLng> = listOf(),
        var radius: Double = 0.0,
        var name: String = "")

    // In-memory rendered exclusion zones keyed by zoneid
    var exclusionZones = mutableMapOf<Int,ExclusionZone>()

    // Temporary perimeter buffer during drawing of a new exclusion zone
    var exzonePerimeter = mutableListOf<LatLng>()
    // Reference to bound LocationService (set by ServiceConnection)
    var locationService: LocationService? = null
    // When the own position was last sent to other boats
    var lastTransmissionDate = Date(0)

    // Service connection object used to bind to LocationService
    val locationServiceConnection = object : ServiceConnection {
        // The cast throws ClassCastException for any binder that is not a LocationServiceBinder.
        // locationService is assigned before onServiceBound runs, so the callback can already use
        // it.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            logDebug("MapFactory bound to LocationService")
            val binder: LocationService.LocationServiceBinder =
                service as LocationService.LocationServiceBinder
            locationService = binder.getService()
            onServiceBound?.invoke()
        }

        // Only the reference is cleared. Calls through locationService?. then do nothing until the
        // service connects again.
        override fun onServiceDisconnected(arg0: ComponentName) {
            logDebug("MapFactory unbound from LocationService")
            locationService = null
        }
    }



    /** Load stored anchor position from prefs if enabled by user settings */
    fun loadAnchorPos() {
        // When the preference is off, anchorpos and anchorrad keep their current values.
        if (Prefs.useLastAnchorPos) {
            anchorpos.latitude = Prefs.anchorLat
            anchorpos.longitude = Prefs.anchorLon
            anchorrad = Prefs.anchorRad
        }
    }

    /**
     * Writes the same fields that loadAnchorPos reads, with the radius in meters as anchorrad
     * holds it.
     */
    fun saveAnchorPos() {
        Prefs.anchorLat= anchorpos.latitude
        Prefs.anchorLon= anchorpos.longitude
        Prefs.anchorRad = anchorrad
    }

    /**
     * Only the exact coordinates 0,0 are rejected, which is the same test isValidPosition applies.
     */
    fun hasValidAnchorpos(): Boolean {
        return !(anchorpos.latitude == 0.0 && anchorpos.longitude ==0.0)
    }

    /**
     * Feet per meter, used in both directions: 10 m × 3.28084 = 32.8, which rounds to 33 ft.
     */
    private const val feetFactor = 3.28084
    fun initialize() {
        // Runs first because the toMeter call below converts according to unitType.
        setUnitType()
        if (!isAnchordown) {  // if anchor is down, do not reset radius
            anchorrad = toMeter(Prefs.defaultRadius)
        }
        // Without keepLastTrack, the track table is emptied synchronously on the calling thread.
        if (Prefs.keepLastTrack) {
            redrawTrack = true
        } else {
            redrawTrack = false
            clearPersistentTrack()
        }
        // loadPlaces draws later on Main, while loadExclusions fills exclusionZones immediately
        // without drawing anything.
        loadPlaces()
        loadExclusions()
    }


    /**
     * Create the NMS settings for Brinotor.
     * The private key is read from the raw resource `nav`.
     */
    fun setupBrinotor() {
        // The raw resource is read completely as UTF-8 text, and use closes the reader afterwards.
        val navRawData = App.context.resources.openRawResource(R.raw.nav)
        val navKey = navRawData.bufferedReader(Charsets.UTF_8).use { it.readText() }
        nmsSettings = NMSSettings.settings()
        nmsSettings?.let { settings ->
            if(Locale.getDefault().language=="de") {
                settings.setLanguage(NMSEnum.NMSLanguage.NMSLanguageGerman)
            } else {
                settings.setLanguage(NMSEnum.NMSLanguage.NMSLanguageEnglish)
            }
            settings.setMode(NMSEnum.NMSFrameworkMode.NMSFrameworkModeProduction)
            settings.setProjectToken("YOUR_BRINOTOR_PROJECT_TOKEN")
            settings.setPrivateKey(navKey)
            settings.setConfigurationToken("YOUR_BRINOTOR_CONFIGURATION_TOKEN")
        }

    }

    fun initBrinotor(onSuccess: ()->Unit, onError: ()->Unit) {
        // Only the brinotor map type initializes the services. For any other stored type,
        // including an unknown code, neither onSuccess nor onError is invoked.
        val mt = MapType.from(Prefs.mapType)
        if (mt == MapType.brinotor) {
            setupBrinotor()
            // setupBrinotor runs just before this call, so nmsSettings is already set when it is
            // passed here. The listener reports the outcome through the caller's lambdas.
            BrinotorMobileServices.initializeWithSettings(nmsSettings,object: NMSInitializationListener {
                override fun onSuccess() {
                    logInfo("Brinotor initialized",true)
                    onSuccess.invoke()
                }

                override fun onError(nsError: NMSError) {
                    logError("Brinotor ini failed with $nsError",false)
                    onError.invoke()
                }
            })
        }
    }



    fun loadMapType() {
        // Without Google Play services the map falls back to osm, and the preference is rewritten
        // so later reads agree.
        if(!isGooglePlayServicesAvailable(App.context)) {
            setMapType(MapType.osm)
            Prefs.mapType = "osm"
        } else {
            val mt = MapType.from(Prefs.mapType)
            if (mt != null) setMapType(mt)
            else {
                // An unknown code falls back to standard for this run but leaves the stored
                // preference unchanged.
                logError("Illegal maptype code: ${Prefs.mapType}")
                setMapType(MapType.standard)
            }
        }
    }

    fun setMapType(maptype: MapType) {
        // The parameter shadows the property, which is why the name is qualified here.
        MapFactory.maptype = maptype
        delegate?.setMapType(maptype)
    }


    fun setUnitType() {
        // An unknown code is replaced by meters both in memory and in Prefs.
        val ut = UnitType.from(Prefs.unitType)
        if (ut != null) {
            unitType = ut
            return
        }
        logError("Illegal unittype code: ${Prefs.unitType}. Change to meter")
        Prefs.unitType = "m"
        unitType = UnitType.m
    }



    /**
     * Called when user drops anchor. Persists values and asks delegate to draw items.
     */
    fun dropAnchor(location: Location, rad: Int) {
        // The given location object itself becomes anchorpos, not a copy, and rad is expected in
        // meters. The anchor is drawn before saveAnchorPos runs, and the web timer starts only for
        // a logged-in user.
        shoremode = false
        anchorpos = location
        isAnchordown = true
        anchorrad = rad
        delegate?.showAnchor(location)
        delegate?.showCircles(location)
        delegate?.showAlertCircle(location, anchorrad)
        saveAnchorPos()
        if (Prefs.isLoggedIn) locationService?.webFactory?.startTimerWeb()
    }

    fun dropAnchorInShoreMode() {
        // Shore mode drops the anchor at the boat's own position. anchorpos then refers to the
        // same Location object as currentpos rather than a copy, and no circles are drawn here.
        shoremode = true
        isAnchordown = true
        // position anchor at own position. Radius is ignored.
        anchorpos = currentpos
        delegate?.showAnchor(anchorpos)
    }

    fun raiseAnchor() {
        // isAnchordown is cleared before showCircles runs, so the circles move from the anchor to
        // currentpos. The web timer is stopped whether or not the user is logged in.
        shoremode = false
        delegate?.clearAnchor()
        isAnchordown = false
        showCircles()
        locationService?.webFactory?.stopTimerWeb()
    }

    fun setZoomLevel(level: Float) {
        currentZoomLevel = level
        // Uses the same target rule as showCircles and moveToCurrentPos: the anchor while it is
        // down and circleShipMode is off, otherwise the boat. Zooming recenters the camera, so
        // isPanned is reset.
        val p = if (isAnchordown && !circleShipMode) anchorpos else currentpos
        delegate?.moveCamera(p, level)
        isPanned = false
        showCompassRose()
    }

    fun showCircles() {
        // provide position of anchor or boat as needed
        val p = if (isAnchordown && !circleShipMode) anchorpos else currentpos
        delegate?.showCircles(p)
    }

    /**
     * The default radius is read from anchorrad at each call.
     */
    fun showAlertCircle(location: Location, radius: Int =  anchorrad) {
        delegate?.showAlertCircle(location,radius)
    }

    /**
     * Returns null when no delegate is set.
     */
    fun pointToLocation(point: Point): Location? {
        return delegate?.pointToLocation(point)
    }

    /**
     * Android's distanceTo gives the distance in meters, which is returned as a Double.
     */
    fun distanceFromAnchor(pos: Location): Double {
        return pos.distanceTo(anchorpos).toDouble()
    }


    /**
     * Returns the id of the first zone that contains pos, in map iteration order, or 0 if none
     * does. Circle zones keep their center as the only path point and their radius in nautical
     * miles, so a radius of 0.1 tests for a distance below 185.2 m. Zones with radius 0 and a
     * non-empty path are tested as polygons, and an empty path never matches.
     */
    fun getzoneid(pos: Location): Int {
        var foundZoneid = 0
        for(zone in exclusionZones) {
            val (zoneid, data) = zone
            if(data.radius > 0.0) {
                if(pos.distanceTo(Location("").init(data.path.first())) < (data.radius*1852)) {
                    foundZoneid = data.zoneid
                }
            } else if(data.path.size > 0) {
                if(pointWithinPath(pos,data.path)) foundZoneid = data.zoneid
            }
            if(foundZoneid > 0) break
        }
        return foundZoneid
    }

    fun pointWithinPath(point: Location, path: List<LatLng>) : Boolean {
        // With the geodesic flag set, polygon edges follow great circles instead of straight lines
        // in the map projection.
        return PolyUtil.containsLocation(LatLng(point.latitude, point.longitude), path, true)
    }

    /**
     * A zoneid of 0 reloads every zone; any other id reloads just that zone, inserting or
     * replacing its entry. Circle zones keep only their center as path, while polygon zones read
     * their vertices from xzonedet sorted by lfdnr, the order writeExzone assigned. Nothing is
     * drawn here. A null cursor returns early, after a full load has already emptied the map.
     */
    fun loadExclusions(zoneid: Int = 0) {
        val xzone = Xzone()
        var cursor: Cursor?
        if(zoneid != 0) {
            cursor = xzone.fetch(where = "zoneid = ?", whereArgs = arrayOf(zoneid.toString()))
        } else {
            // Only a full load replaces the zones in memory; one zone is added or replaced.
            exclusionZones = mutableMapOf()
            cursor = xzone.fetch()
        }
        if(cursor == null) return
        // Reads from the cursor's current row until it is past the last one. Each zone's detail
        // cursor is closed before the next zone is read.
        while(!cursor.isAfterLast) {
            xzone.getValues(cursor)
            val zone = ExclusionZone()
            zone.zoneid = xzone.zoneid
            zone.radius = xzone.radius
            zone.name = xzone.zonename
            if(xzone.radius > 0.0) {
                zone.path = mutableListOf(LatLng(xzone.center.latitude,xzone.center.longitude))
            } else {
                val path = mutableListOf<LatLng>()
                val xzone_det = Xzonedet()
                val cursp = xzone_det.fetch(where = "zoneid = ?", whereArgs = arrayOf(xzone.zoneid.toString())
                    , orderby = "lfdnr")
                if(cursp != null) {
                    while(!cursp.isAfterLast) {
                        xzone_det.getValues(cursp)
                        path.add(LatLng(xzone_det.location.latitude,xzone_det.location.longitude))
                        cursp.moveToNext()
                    }
                    cursp.close()
                }
                zone.path = path
            }
            exclusionZones[xzone.zoneid] = zone
            cursor.moveToNext()
        }
        cursor.close()
    }

    fun deleteZone(zoneid: Int) {
        // An unknown id does nothing. The drawing is removed while the zone object is still at
        // hand, then the memory entry, then the rows in both tables.
        val zone = exclusionZones[zoneid]
        if(zone != null) {
            delegate?.clearExclusionZone(zone)
            exclusionZones.remove(zoneid)
            DBHelper.db.execSQL("delete from xzone where zoneid = ?", arrayOf(zoneid.toString()))
            DBHelper.db.execSQL("delete from xzonedet where zoneid = ?", arrayOf(zoneid.toString()))
        }
    }

    fun showExclusions() {
        exclusionZones.forEach {
            delegate?.showExclusionZone(it.value)
        }
    }

    /**
     * With a center and radius, a circle zone is stored: the radius is in nautical miles, and the
     * bounding corners are placed at bearings 315 and 135 at radius × 1852 m, so 0.5 gives 926 m.
     * Otherwise the points in exzonePerimeter are written to xzonedet numbered from 1, and the
     * corners grow to their bounding box. The in-memory zone takes its path from the path
     * argument, and the new zone is drawn at once.
     */
    fun writeExzone(name: String, centerlocation: Location? = null, radius: Double? = null, path: List<LatLng>) {
        val zoneid = XzoneRecord.nextZoneId()
        val xzone = Xzone()
        xzone.zoneid = zoneid
        xzone.zonedate = Date()
        var lfdnr = 1
        if(centerlocation != null && radius != null) {
            val point1 = centerlocation.newLocationFromBearing(315, (radius * 1852).toInt())
            val point2 = centerlocation.newLocationFromBearing(135, (radius * 1852).toInt())
            xzone.cornernw = LatLng(point1.latitude,point1.longitude)
            xzone.cornerse = LatLng(point2.latitude,point2.longitude)
            xzone.center = LatLng(centerlocation.latitude,centerlocation.longitude)
            xzone.radius = radius
        } else {
            // The start values are the opposite extremes, so the first point sets both corners: a
            // perimeter point at 54.1, 10.2 makes both corners equal to it. Without points, the
            // corners keep these start values.
            xzone.cornernw = LatLng(-90.0,180.0)
            xzone.cornerse = LatLng(90.0,-180.0)
            exzonePerimeter.forEach {
                val xzone_det = Xzonedet()
                xzone_det.zoneid = xzone.zoneid
                xzone_det.lfdnr = lfdnr++
                xzone_det.location = it
                xzone_det.insert()
                xzone.cornernw = LatLng(max(it.latitude,xzone.cornernw.latitude),min(it.longitude,xzone.cornernw.longitude))
                xzone.cornerse = LatLng(min(it.latitude,xzone.cornerse.latitude),max(it.longitude,xzone.cornerse.longitude))
            }
        }
        xzone.zonename = name
        xzone.insert()
        exclusionZones[xzone.zoneid] = ExclusionZone(xzone.zoneid,path.toList(),xzone.radius,xzone.zonename)
        exclusionZones[xzone.zoneid]?.let {
            delegate?.showExclusionZone(it)
        }
    }

    /**
     * Starting a zone discards any unfinished perimeter. appendZone and closeZone then add points,
     * and writeExzone reads this buffer.
     */
    fun startZone(point: Point, location: Location) {
        delegate?.startExclusionPerimeter(location)
        exzonePerimeter.clear()
        exzonePerimeter.add(location.latlng())
    }

    fun appendZone(point: Point, location: Location) {
        delegate?.addExclusionPerimeter(location)
        exzonePerimeter.add(location.latlng())
    }

    fun closeZone(location: Location) {
        delegate?.endExclusionPerimeter(location)
        exzonePerimeter.add(location.latlng())
    }

    fun invalidateCompassRose() {
        compassRoseImg = null
    }


    fun showCompassRose() {
        // The compass is hidden when the preference is off or no heading is available.
        if(Prefs.showCompass && headingAvailable) {
            delegate?.showCompassRose(currentpos,currenthdg)
        } else {
            delegate?.hideCompass()
        }
    }

    /**
     * Rotation is applied first, then scaling, so a flip value of -1 mirrors the rotated image
     * along that axis and 1 leaves it unchanged. createBitmap returns a new, filtered bitmap.
     */
    fun rotateImage(bmp: Bitmap, angle: Float, flipVertical: Float, flipHorizontal: Float): Bitmap {
        val matrix = Matrix()
        matrix.setRotate(angle)
        matrix.postScale(flipHorizontal, flipVertical)
        val newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
        return newbmp
    }

    fun isHeadingOutside(): Boolean {
        // Normalizes the difference to -180..179. For example, heading 10 with base 350 gives
        // (10-350+540)%360-180 = 20, which is on the devStb side; with devStb 15 that counts as
        // outside. Adding 540 keeps the left operand positive for headings within 0..359.
        val diff = (currenthdg - baseHdg+540)%360-180
        return diff > devStb || diff < -devBb
    }

    /**
     * Also switches on shoremode. The limits wrap into 0..359: hdg 10 with devBb 30 gives limitBb
     * 340, and hdg 350 with devStb 20 gives limitStb 10.
     */
    fun setDeviations(devBb: Int, devStb: Int, hdg: Int) {
        this.devBb = devBb
        this.devStb = devStb
        baseHdg = hdg
        shoremode = true
        limitBb = hdg-devBb
        if(limitBb < 0) limitBb += 360
        limitStb = hdg+devStb
        if(limitStb >= 360) limitStb -= 360
    }

    /**
     * Stores the current position with the time of its fix, not the time of saving.
     */
    fun saveTrackPos() {
        val track = Track()
        track.locdate = currentpostime
        track.location = currentpos.latlng()
        track.insert()
    }

    fun plotTrack() {
        // While lastpos is empty, the call only records the start point. set copies currentpos
        // into lastpos, so later changes to currentpos do not move lastpos.
        if(!lastpos.isEmpty()) {
            delegate?.plotTrackSegment(lastpos,currentpos)
        }
        lastpos.set(currentpos)
    }

    fun plotOldTrack() {
        delegate?.plotOldTrack()
    }

    fun clearTrack() {
        // The table delete runs off the main thread. Clearing the drawn track is posted to Main
        // afterwards, so the map is cleared only once the rows are gone.
        CoroutineScope(Dispatchers.Default).launch {
            clearPersistentTrack()
            CoroutineScope(Dispatchers.Main).launch {
                delegate?.clearTrack()
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread; initialize calls it directly.
     */
    internal fun clearPersistentTrack() {
        DBHelper.db.execSQL("delete from track")
    }
    /**
     * Draws the circles, placed at the anchor or the boat according to circleShipMode, then the
     * alert circle with the current anchorrad, then the anchor icon.
     */
    fun showAnchor() {
        showCircles()
        delegate?.showAlertCircle(anchorpos, anchorrad)
        delegate?.showAnchor(anchorpos)
    }



    /**
     * Full redraw of all items on the map
     */
    fun  redrawAll() {
        // Nothing happens until currentpos is valid and the map reports it is loaded. The map is
        // cleared first and everything is redrawn from memory, with the boat last through
        // showCurrentPos, which may also move the camera.
        if (isValidPosition(currentpos) ) {
            if(delegate?.isMapLoaded() == true) {
                logDebug("MapFactory.redrawAll")
                // clear before centering current boat position
                delegate?.clearMap()
                // show anchor given flag isDown is set.
                if(isAnchordown) {
                    showAnchor()
                }
                // show places stored
                showPlaces()

                // plot old track
                plotOldTrack()

                // plot other boats
                showOtherBoats()
                // plot exclusion zones
                showExclusions()

                // position boat according to mode.
                showCurrentPos()
            }
        }
    }

    private fun moveToCurrentPos() {
        if(isAnchordown && !circleShipMode) {
            delegate?.moveCamera(anchorpos, currentZoomLevel)
        } else {
            delegate?.moveCamera(currentpos, currentZoomLevel)
        }
    }

    fun showCurrentPos() {
        logDebug("MapFactory: showCurrentPos delegate: ${delegate.toString()}, isFirstValidPosition: $isFirstValidPosition, firstPos: $firstPos, isLoaded: $isMapLoaded")
        if(delegate?.isMapLoaded() == true) {
            // The flag is cleared before redrawAll, which calls back into showCurrentPos; in the
            // other order the two would recurse endlessly. The outer call then continues with the
            // same steps.
            if(isFirstValidPosition) {
                logDebug("MapFactory: showCurrentPos (isFirstvalidPosition)")
                isFirstValidPosition = false
                redrawAll()
            }
            logDebug("MapFactory: showCurrentPos isFirstValidPosition: $isFirstValidPosition, firstPos: $firstPos")
            // The very first position always moves the camera; later positions move it only while
            // the user has not panned.
            if (firstPos) {
                firstPos = false
                moveToCurrentPos()
            } else if (!isPanned) {
                moveToCurrentPos()
            }
            // plot track if the position changed while tracking or anchored
            if(currentpos.latitude != lastpos.latitude || currentpos.longitude != lastpos.longitude) {
                if(isTracking || isAnchordown) {
                    plotTrack()
                }
            }
            // While anchored without circleShipMode, the circles stay on the anchor and need no
            // update for each fix.
            if(!isAnchordown || circleShipMode) showCircles()
            delegate?.showBoat(currentpos)
        }
    }

    fun isValidPosition(location: Location): Boolean {
        return !(location.latitude == 0.0 && location.longitude == 0.0)
    }

    // unit related distance conversion routines
    fun unitDistance(value: Int): Int {
        // Converts meters to the display unit: 100 with unitType ft gives 328.
        return if (unitType == UnitType.m) value else (value*feetFactor).roundToInt()
    }

    /**
     * The Float variant also rounds in meters, so 12.6 m becomes 13.
     */
    fun unitDistance(value: Float): Int {
        return if (unitType == UnitType.m) value.roundToInt() else (value*feetFactor).roundToInt()
    }

    /**
     * Inverse of unitDistance: 33 ft gives 33/3.28084 = 10.06, which rounds to 10 m. Rounding in
     * both directions can shift a value by one unit.
     */
    fun toMeter(value: Int): Int {
        return if (unitType == UnitType.m) value else (value/feetFactor).roundToInt()
    }

    /**
     * Returns feet whatever the unitType: the value is unchanged when the display unit is already
     * feet, and otherwise it is converted from meters.
     */
    fun toFeet(value: Int): Int {
        return if (unitType == UnitType.ft) value else (value*feetFactor).roundToInt()
    }

    fun removeCircles() {
        delegate?.removeCircles()
    }

    fun loadPlaces() {
        // Places are read in the background into a map of their own, then replace the places in
        // memory and are drawn on Main, where places is used and because the delegate touches the
        // map.
        CoroutineScope(Dispatchers.Default).launch {
            val loaded = mutableMapOf<Int,Places>()
            PlacesRecord.fetchAll("select * from places",null,loaded)
            CoroutineScope(Dispatchers.Main).launch {
                places.clear()
                places.putAll(loaded)
                showPlaces()
            }
        }
    }

    fun findPlace(touchLocation: Location): Places? {
        // Returns the first place within 20 m of the touch, in map iteration order, or null if
        // there is none.
        places.forEach { pl ->
            if(touchLocation.distanceTo(Location("").init(pl.value.location))<=20) {
                return pl.value
            }
        }
        return null
    }

    fun showPlaces() {
        delegate?.showPlaces(places)
    }

    fun deletePlace(place: Places) {
        // Removes the marker, the memory entry and the stored record, in that order.
        delegate?.deletePlace(place)
        places.remove(place.placeid)
        place.delete()
    }

    fun addPlace(place: Places) {
        places[place.placeid] = place
        showPlace(place)
    }

    fun showPlace(place: Places) {
        // Any marker drawn for this place is removed first, so calling addPlace with an existing
        // id redraws the place instead of drawing it twice.
        delegate?.deletePlace(place)
        delegate?.showPlace(place)
    }

    fun showOtherBoats() {
        // Only boats flagged with new data are drawn, and only if their message is at most 600 s
        // old. Boats with older data keep newdata set and are not drawn.
        val newboats = mutableMapOf<String,OtherBoat>()
        otherBoats.forEach {
            if(it.value.newdata) {
                newboats[it.key] = it.value
            }
        }
        newboats.forEach {
            // only show if message was received in the last 10 minutes
            if(Date().timeIntervalSince(it.value.locdate) <= 600) {
                delegate?.showOtherBoat(it.value)
                it.value.newdata = false
            }
        }
    }

    fun clearOtherBoats() {
        // The drawing is cleared before the map is emptied.
        delegate?.clearOtherBoats()
        otherBoats.clear()
    }

    fun clearOtherBoat(boatid: String) {
        // Posted to Main, so callers on any thread can use it.
        CoroutineScope(Dispatchers.Main).launch {
            delegate?.clearOtherBoat(boatid)
        }

    }

    fun checkOtherBoats(): Boolean {
        // lastTransmissionDate starts at Date(0), so the first check always times out and sends to
        // every boat. After that, a boat is sent the own position only when its distance has
        // changed by 5 m or more from the stored value: with 100 stored, a new 96 sends nothing,
        // while 94 sends and stores 94. minDistance starts at 400 and counts only boats sent to in
        // this call, and the result tells whether one of them lies within Prefs.proxymityDistance.
        val secondsSinceTransmission: Long = Date().timeIntervalSince(lastTransmissionDate)
        // send the own position at least every 300 sec
        val timeout = secondsSinceTransmission >= 300

        var minDistance = 400.0f
        otherBoats.forEach {
            val distance = it.value.location.distanceTo(currentpos)
            // send as well when the distance changed by at least 5m
            val bchanged = (distance <= (it.value.distance-5)) || (distance >= (it.value.distance+5))
            // timeout is computed once before the loop, so updating lastTransmissionDate here does
            // not stop the remaining boats from being sent to.
            if(timeout || bchanged) {
                lastTransmissionDate = java.util.Date()
                locationService?.webFactory?.sendOwnPositionToOtherBoat(it.key)
                if(distance < minDistance) minDistance = distance
                otherBoats[it.key]?.let { b ->
                    b.distance = distance.toDouble()
                }
            }
        }

        return minDistance <= Prefs.proxymityDistance
    }




    /**
     * The bitmap is as wide as the measured text and as tall as the text size, which is 24 px for
     * the default. Translating by the height puts the text baseline on the bottom edge. An empty
     * text gives width 0, which Bitmap.createBitmap rejects with an exception.
     */
    fun createPureTextIcon(text: String, color: Int = Color.WHITE,
                           size: Float = 24.0f,bgColor: Int = Color.TRANSPARENT): Bitmap {
        val paint = Paint()
        paint.color = color
        paint.textSize = size
        val width = paint.measureText(text).toInt()
        val height = paint.textSize.toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.translate(0f,height.toFloat())
        canvas.drawColor(bgColor)
        canvas.drawText(text, 0F, 0F, paint)
        return image
    }

    /**
     * This method and the two after it only forward the switch to the delegate, and they do
     * nothing when no delegate is set.
     */
    fun download(enable: Boolean) {
        delegate?.download(enable)
    }

    fun hybrid(enable: Boolean) {
        delegate?.hybrid(enable)
    }

    fun sonar(enable: Boolean) {
        delegate?.sonar(enable)
    }

}
