/*
 * Draws a boat's surroundings on a Google map: own boat and anchor, alert circle, distance rings
 * with labels, heading line, live and stored track, exclusion zones, other boats and saved places,
 * each as Google Maps markers, circles, polylines or polygons. Control arrives from MapFactory,
 * which this fragment registers itself with in onAttach; onViewCreated then requests the map
 * asynchronously, and onMapReady stores it, sets MapFactory.isMapLoaded and calls
 * MapFactory.redrawAll. Until the map is ready every draw call reaches map?. and does nothing.
 * Each drawn object's handle is kept in a field or keyed map so a later call can move or remove
 * it; most show calls remove the previous object and add a new one.
 */
package de.lantefen.anchorsentry.maps

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.ui.IconGenerator

import de.lantefen.anchorsentry.ACS
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.init
import de.lantefen.anchorsentry.latlng
import de.lantefen.anchorsentry.logDebug
import de.lantefen.anchorsentry.newLocationFromBearing
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.Track

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Host activities must implement FragmentMapGoogleDelegate, or onAttach throws.
 */
class MapsGoogleFragment : Fragment(), MapFactoryDelegate, OnMapReadyCallback {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return MapsGoogleFragment()
        }
    }
    /**
     * Fragment delegate for callbacks
     */
    private var delegate: FragmentMapGoogleDelegate? = null

    /**
     * GoogleMap
     */
    private var map: GoogleMap? = null

    /**
     * Handles of objects now on the map; show calls remove the old handle before adding a
     * replacement, and clear calls set them back to null.
     */
    private var markerBoat: Marker? = null
    private var markerAnchor: Marker? = null
    private var markerRose: Marker? = null
    /**
     * circles and circletexts run in step: circle c owns the four labels at indices 4c to 4c+3, in
     * the order north, east, south, west.
     */
    private var circles: MutableList<Circle?> = mutableListOf()
    private var circletexts: MutableList<Marker?> = mutableListOf()
    private var alertCircle: Circle? = null
    private var hdgLine: Polyline? = null
    private var currentTracks: MutableList<Polyline?> = mutableListOf()
    /**
     * A single polyline holding the whole stored track; endPath replaces it.
     */
    private var oldTrack: Polyline? = null
    private var mapFragment: SupportMapFragment? = null
    /**
     * exclusionPerimeter collects the points traced so far, and exclusionPath is the polyline
     * currently drawn from them.
     */
    private var exclusionPerimeter: PolylineOptions? = null
    private var exclusionPath: Polyline? = null

    /**
     * Keyed by zone id; a circle zone fills only circle, a polygon zone fills polygon and marker.
     */
    private var xzones: MutableMap<Int, XZone> = mutableMapOf()

    /**
     * Reusable options, styled once in onCreateView; only position and rotation change per call.
     */
    private var markerOptionsBoat = MarkerOptions()
    private var markerOptionsOtherBoat = MarkerOptions()

    private var markerOptionsAnchor = MarkerOptions()
    private var markerOptionsOtherAnchor = MarkerOptions()

    private var circleOptionsAlert = CircleOptions()
    private var markerRoseOptions = MarkerOptions()

    private var lasthdg = 400

    /**
     * Place markers keyed by placeid, so deletePlace can find the marker for a place.
     */
    private val placeMarkers: MutableMap<Int,Marker> = mutableMapOf()
    private data class PlaceMarker(val placeid: Int, val marker: Marker)

    /**
     * The three other-boat maps share the boat's userid as key, so clearOtherBoat removes a boat's
     * marker, anchor and circle together.
     */
    private val otherBoatMarkers : MutableMap<String, Marker> = mutableMapOf()
    private val otherAnchorMarkers : MutableMap<String,Marker> = mutableMapOf()
    private val otherCircleMarkers : MutableMap<String,Circle> = mutableMapOf()

    data class XZone(var polygon: Polygon?, var circle: Circle?, var marker: Marker?)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Anchor 0.5,0.5 centres each icon on its position, so the rotated boat icon turns about
        // its middle.
        val view = inflater.inflate(R.layout.fragment_maps_google, container, false)
        markerOptionsBoat.also {
            it.icon(BitmapDescriptorFactory.fromResource(R.drawable.icboatdir))
            it.anchor(0.5f, 0.5f)
        }
        markerOptionsOtherBoat.also {
            it.icon(BitmapDescriptorFactory.fromResource(R.drawable.icotherboatdir))
            it.anchor(0.5f,0.5f)
        }
        markerOptionsAnchor.also {
            it.icon(BitmapDescriptorFactory.fromResource(R.drawable.anchor_new_loc))
            it.anchor(0.5f, 0.5f)
        }
        markerOptionsOtherAnchor.also {
            it.icon(BitmapDescriptorFactory.fromResource(R.drawable.anchor_new_other))
            it.anchor(0.5f,0.5f)
        }
        circleOptionsAlert.also {
            it.strokeColor(Color.RED)
            it.strokeWidth(2f)
        }
        markerRoseOptions.also {
            it.anchor(0.5f, 0.5f)

        }

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child SupportMapFragment comes from the inflated layout; if it is not found the call
        // below is skipped and onMapReady never runs.
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast when the host cannot receive callbacks, then makes this fragment MapFactory's
        // drawing target.
        delegate = if (context is FragmentMapGoogleDelegate) {
            context
        } else {
            throw RuntimeException("${context} must implement FragmentMapGoogleDelegate")
        }
        MapFactory.delegate = this

        logDebug("MapsGoogleFragment.onAttach", false)


    }



    override fun onDetach() {
        super.onDetach()
        // Only the host link is dropped; MapFactory.delegate still points here.
        this.delegate = null
    }



    override fun onMapReady(googleMap: GoogleMap) {
        // Rotation and tilt are turned off, so the map stays north-up and flat.
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        this.map = googleMap
        // After each pan or zoom settles, the zoom is saved to Prefs.currentZoom.
        map?.setOnCameraIdleListener {
            map?.let {
                val currentzoom = it.cameraPosition.zoom
                Prefs.currentZoom = currentzoom
                logDebug("Currentzoom = $currentzoom")
            }
        }
        // The map is stored before these calls because setMapType and the redraw draw through it.
        this.setMapType(MapFactory.maptype)

        MapFactory.isMapLoaded = true
        logDebug("MapsGoogleFragment: onMapReady")
        MapFactory.redrawAll()

    }

    override fun moveCamera(location: Location, zoomlevel: Float) {
        map?.let {
            it.moveCamera(CameraUpdateFactory.newLatLngZoom(location.latlng(),zoomlevel))
        }

    }

    override fun isMapLoaded(): Boolean {
        // Reads the shared MapFactory flag, set in onMapReady, not a per-fragment state.
        return MapFactory.isMapLoaded
    }

    override fun showBoat(location: Location) {
        markerBoat?.remove()
        markerOptionsBoat.position(location.latlng())
        // The icon is turned by the shared heading minus 45 degrees: heading 90 gives a rotation
        // of 45.
        markerOptionsBoat.rotation(MapFactory.currenthdg.toFloat() - 45)
        this.markerBoat = map?.addMarker(markerOptionsBoat)
    }

    /**
     * The alert circle is removed together with the anchor marker.
     */
    override fun clearAnchor() {
        markerAnchor?.remove()
        markerAnchor = null

        alertCircle?.remove()
        alertCircle = null
    }

    override fun clearAlertCircle() {
        this.alertCircle?.remove()
        this.alertCircle = null

    }

    /**
     * Removes anchor, alert circle and tracks only; boat, rings, zones, places and other boats
     * stay.
     */
    override fun clearMap() {
        clearAnchor()
        clearTrack()
    }

    override fun clearTrack() {
        currentTracks.forEach {
            it?.remove()
        }
        currentTracks.clear()

        oldTrack?.remove()
        oldTrack = null

    }

    /**
     * download, hybrid and sonar have no effect on this map.
     */
    override fun download(enable: Boolean) {

    }

    /**
     * Any type other than satellite shows the normal map.
     */
    override fun setMapType(maptype: MapType) {

            if (maptype == MapType.satellite) {
                map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }
            else {
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }

    }

    override val currentZoom: Float get() {
        map?.let {
            return it.cameraPosition.zoom
        }
        // Without a map the zoom falls back to 16.
        return 16f
    }


    override fun hybrid(enable: Boolean) {

    }

    override fun sonar(enable: Boolean) {

    }

    override fun showAnchor(location: Location) {
        markerAnchor?.remove()
        markerOptionsAnchor.position(location.latlng())
        markerAnchor = map?.addMarker(markerOptionsAnchor)
    }

    /**
     * Draws Prefs.circleCount rings around location, spaced Prefs.circleDistance apart, each with
     * four labels; labels show the value in Prefs units and radii use MapFactory.toMeter of it.
     * With distance 50 and count 3 the radii are toMeter(50), toMeter(100) and toMeter(150), and
     * the labels read 50, 100 and 150 at N, E, S and W of each ring: 3 circles and 12 label
     * markers. When the count is unchanged, the existing objects are moved and relabelled in place
     * instead of being recreated.
     */
    override fun showCircles(location: Location) {
        if (map == null) {
            return
        }

        // Check if we really want to show circles, if not, remove all circles and return
        if (!Prefs.showCircles) {
            removeCircles()
            return
        }

        // Draw Circles, determine the circle radius in meters
        val circleincrementMeters = MapFactory.toMeter(Prefs.circleDistance)
        val circleincrementHu: Int = Prefs.circleDistance

        // If the number of circles has changed we need to redraw them (delete them and create new ones)
        val recreate = circles.size != Prefs.circleCount

        if (recreate) {
            // First remove circles
            removeCircles()
        }

        val circleoptions = CircleOptions().also {
            it.center(location.latlng())
            it.strokeWidth(2f)
            it.strokeColor(Color.GRAY)
        }

        var radiusmeter = circleincrementMeters
        var radiushu = circleincrementHu
        // Radii grow by one increment per ring, so ring c has radius (c+1) times the increment.
        for (c in 0 until (Prefs.circleCount)) {
            circleoptions.radius(radiusmeter.toDouble())
            if (recreate)
                circles.add(
                    map?.addCircle(circleoptions))
            else {
                // Kept circles and labels take the current radius and text, which a new circle
                // distance or unit changes.
                circles.get(c)?.center = location.latlng()
                circles.get(c)?.radius = radiusmeter.toDouble()
            }
            // Now add four labels with the circle radius
            // N/E/S/W Position have an index of 0*,1*,2* and 3*


            val circletextbitmap = MapFactory.createPureTextIcon(radiushu.toString())
            val markeroptions = MarkerOptions().also {
                it.icon(BitmapDescriptorFactory.fromBitmap((circletextbitmap)))
            }

            // North
            var segmentlocation = location.newLocationFromBearing(0, radiusmeter)
            markeroptions.position(segmentlocation.latlng())
            if (recreate)
                circletexts.add(map?.addMarker(markeroptions))
            else
                circletexts.get(0+(4*c))?.apply { position = segmentlocation.latlng(); setIcon(markeroptions.icon) }

            // East
            segmentlocation = location.newLocationFromBearing(90, radiusmeter)
            markeroptions.position(segmentlocation.latlng())
            if (recreate)
                circletexts.add(map?.addMarker(markeroptions))
            else
                circletexts.get(1+(4*c))?.apply { position = segmentlocation.latlng(); setIcon(markeroptions.icon) }

            // South
            segmentlocation = location.newLocationFromBearing(180, radiusmeter)
            markeroptions.position(segmentlocation.latlng())
            if (recreate)
                circletexts.add(map?.addMarker(markeroptions))
            else
                circletexts.get(2+(4*c))?.apply { position = segmentlocation.latlng(); setIcon(markeroptions.icon) }

            // West
            segmentlocation = location.newLocationFromBearing(270, radiusmeter)
            markeroptions.position(segmentlocation.latlng())
            if (recreate)
                circletexts.add(map?.addMarker(markeroptions))
            else
                circletexts.get(3+(4*c))?.apply { position = segmentlocation.latlng(); setIcon(markeroptions.icon) }

            // For the next circle: increase the radius by the default increment value
            radiusmeter += circleincrementMeters
            radiushu += circleincrementHu
        }
        // We now have "circlecount" circles, each with 4 labels.

    }

    /**
     * Emptying both lists makes the next showCircles see a count mismatch and rebuild everything.
     */
    override fun removeCircles() {
        circles.forEach {
            it?.remove()
        }
        circletexts.forEach {
            it?.remove()
        }
        circles.clear()
        circletexts.clear()
    }

    /**
     * rad is passed straight to the circle radius, which Google Maps takes in metres; width 5 here
     * overrides the 2 set in onCreateView.
     */
    override fun showAlertCircle(location: Location, rad: Int) {
        alertCircle?.remove()
        circleOptionsAlert.strokeColor(Color.RED)
        circleOptionsAlert.strokeWidth(5f)
        circleOptionsAlert.radius(rad.toDouble())
        circleOptionsAlert.center(location.latlng())
        this.alertCircle = map?.addCircle(circleOptionsAlert)
    }

    override fun hideCompass() {
        hdgLine?.remove()
        hdgLine = null
    }

    /**
     * The end point is found from MapFactory.currentpos along hdg, with 100 as the distance, the
     * unit in which showCircles passes its metre radii.
     */
    override fun showCompassRose(location: Location, hdg: Int) {

        hdgLine?.remove()

        // Plot current heading
        currenthdg = hdg
        val linelength = 100
        val tolocation = MapFactory.currentpos.newLocationFromBearing(currenthdg, linelength)
        this.hdgLine = map?.addPolyline(PolylineOptions().add(location.latlng(), tolocation.latlng()).width(5f).color(Color.BLUE))

    }

    /**
     * Last heading given to showCompassRose.
     */
    private var currenthdg = 0
    private var lasthdgDistance = 0f

    /**
     * Turns a screen pixel into a map position; gives null while the map or its projection is not
     * ready.
     */
    override fun pointToLocation(point: Point): Location? {
        val latlng = map?.projection?.fromScreenLocation(point)
        latlng?.let {
            return Location("").init(latlng)
        }
        return null
    }

    /**
     * Draws or redraws one zone by zoneid; an empty path is ignored. A zone with a positive radius
     * is a circle centred on path[0], with the radius in nautical miles times 1852 to get metres,
     * so 0.1 gives 185.2 m. Otherwise the path is a filled polygon with a text label at the centre
     * of its bounding box.
     */
    override fun showExclusionZone(exclusionZone: MapFactory.ExclusionZone) {

        if (exclusionZone.path.isEmpty()) {
            return
        }
        // Pre-delete if an existing polygon with same zoneid exists
        this.clearExclusionZone(exclusionZone)

        var polygon : Polygon?= null
        var circle : Circle? = null
        var marker : Marker? = null

        if (exclusionZone.radius > 0.0) {
            // This is an exclusion circle
            CircleOptions().also { options ->
                options.center(exclusionZone.path[0])
                options.radius(exclusionZone.radius * 1852)
                options.fillColor(ContextCompat.getColor(requireContext(), R.color.colorExclusion))
                options.strokeColor(Color.WHITE)
                options.strokeWidth(2f)
                circle = map?.addCircle(options)
            }
        }
        else {

            val poptions = PolygonOptions()
            poptions.also {
                it.fillColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorExclusion
                    )
                )
                it.strokeColor(Color.WHITE)
                it.strokeWidth(2f)
            }
            // Start values lie outside every valid latitude and longitude, so the first path point
            // sets all four bounds.
            var minlat = 999.0
            var maxlat = -999.0
            var minlng = 999.0
            var maxlng = -999.0

            exclusionZone.path.forEach {
                poptions.add(it)
                minlng = min(minlng, it.longitude)
                maxlng = max(maxlng, it.longitude)
                maxlat = max(maxlat, it.latitude)
                minlat = min(minlat, it.latitude)
            }
            // Midpoint of the bounds: latitudes 54.0 to 54.2 give 54.1.
            val centerlat = minlat + ((maxlat - minlat) / 2)
            val centerlng = minlng + ((maxlng - minlng) / 2)



            // Label reads "(3) Reef" for id 3 named Reef, or just "(3)" without a name.
            val name = "(${exclusionZone.zoneid})" + if (exclusionZone.name.isNotEmpty()) (" " + exclusionZone.name) else ""
            val iconGenerator = IconGenerator(this.context)
            // The transparent background leaves only the styled text visible.
            iconGenerator.setColor(Color.TRANSPARENT)
            iconGenerator.setTextAppearance(R.style.ExclusionText)
            val icon = iconGenerator.makeIcon(name)

            val markerOptions = MarkerOptions().also {
                it.icon(BitmapDescriptorFactory.fromBitmap((icon)))
                it.anchor(0.5f, 0.5f)
                it.position(LatLng(centerlat, centerlng))
            }


            marker = map?.addMarker(markerOptions)
            polygon = map?.addPolygon(poptions)
        }

        // Stored even if the map was missing, in which case every handle is null.
        xzones[exclusionZone.zoneid] = XZone(polygon, circle, marker)
    }

    /**
     * Removes the zone's map objects; a null zone or an unknown id removes nothing, and the XZone
     * entry is overwritten by the next showExclusionZone for that id.
     */
    override fun clearExclusionZone(zone: MapFactory.ExclusionZone?) {
        xzones[zone?.zoneid] ?. let {
            it.polygon?.remove()
            it.circle?.remove()
            it.marker?.remove()
        }
    }

    /**
     * Each live segment is its own polyline; clearTrack removes them all.
     */
    override fun plotTrackSegment(from: Location, to: Location) {
        val line = map?.addPolyline(PolylineOptions().add(from.latlng(), to.latlng()).width(5f).color(Color.YELLOW))
        currentTracks.add(line)
    }

    /**
     * Rebuilds the stored track off the main thread, reading Track rows ordered by locdate. A row
     * is kept only if it lies more than 2 m from MapFactory.lastpos, which moves only to kept
     * points: rows at 0, 1.5 and 3 m along a line keep 0 and 3. The current position is appended
     * if it is more than 1 m from the last kept point. The polyline is then added on the main
     * thread, since Google Maps objects must be touched there.
     */
    override fun plotOldTrack() {
        var polyoptions : Any? = null
        Log.d(ACS, "PlotOldTrack (Google) called")

        CoroutineScope(Dispatchers.Default).launch {
            logDebug("PlotOldTrack (Google) started ")
            val track = Track()
            track.fetch(null, null, "locdate")?.let { cursor ->
                polyoptions = null
                while (!cursor.isAfterLast) {
                    track.getValues(cursor)
                    val nextpos = Location("").also {
                        it.latitude = track.location.latitude
                        it.longitude = track.location.longitude
                    }
                    // MapFactory.lastpos is shared state and ends at the last plotted point, so
                    // later segments carry on from it.
                    if (MapFactory.lastpos.distanceTo(nextpos) > 2f) {
                        MapFactory.lastpos.also {
                            it.latitude = track.location.latitude
                            it.longitude = track.location.longitude
                        }

                        if (polyoptions == null) {
                            polyoptions = startPath(MapFactory.lastpos)
                        } else {
                            addPath(polyoptions!!, MapFactory.lastpos)
                        }
                    }
                    cursor.moveToNext()
                }
                cursor.close()
            }
            if (MapFactory.lastpos.distanceTo(MapFactory.currentpos) > 1f) {
                if (polyoptions == null) {
                    polyoptions = startPath(MapFactory.currentpos)
                } else {
                    addPath(polyoptions!!, MapFactory.currentpos)
                }
                MapFactory.lastpos.set(MapFactory.currentpos)
            }
            CoroutineScope(Dispatchers.Main).launch {
                polyoptions?.let {
                    endPath(it)
                }
            }

        }

    }

    /**
     * Styled like plotTrackSegment lines (yellow, width 5); the result is typed Any, and addPath
     * and endPath cast it back to PolylineOptions.
     */
    fun startPath(location: Location): Any {
        var polyoptions = PolylineOptions().also {
            it.width(5f)
            it.color(Color.YELLOW)
        }
        polyoptions.add(location.latlng())
        return polyoptions
    }

    fun addPath(path: Any, location: Location) {
        (path as PolylineOptions).add(location.latlng())
    }

    /**
     * Replaces any earlier stored-track polyline with the new one.
     */
    fun endPath(path: Any) {
        val newpath = path as PolylineOptions
        oldTrack?.remove()
        oldTrack = map?.addPolyline(newpath)
    }

    /**
     * Removes every other boat's objects from the map, then empties all three maps.
     */
    override fun clearOtherBoats() {
        otherBoatMarkers.forEach {
            it.value.remove()
        }
        otherAnchorMarkers.forEach {
            it.value.remove()
        }
        otherCircleMarkers.forEach {
            it.value.remove()
        }
        otherBoatMarkers.clear()
        otherAnchorMarkers.clear()
        otherCircleMarkers.clear()

    }

    /**
     * An unknown boatid changes nothing.
     */
    override fun clearOtherBoat(boatid: String) {
        otherBoatMarkers[boatid]?.remove()
        otherAnchorMarkers[boatid]?.remove()
        otherCircleMarkers[boatid]?.remove()

        otherBoatMarkers.remove(boatid)
        otherAnchorMarkers.remove(boatid)
        otherCircleMarkers.remove(boatid)
    }

    /**
     * For each of marker, anchor marker and anchor circle, an existing object for boat.userid is
     * moved in place, otherwise one is created. The three checks are independent, so one missing
     * object is recreated on its own. When the map is not ready nothing is stored, so the next
     * call tries to create again.
     */
    override fun showOtherBoat(boat: OtherBoat) {

        if (otherBoatMarkers.containsKey(boat.userid)) {
            otherBoatMarkers[boat.userid]?.let { marker ->
                marker.position = LatLng(boat.location.latitude, boat.location.longitude)
            }
        } else {
            MarkerOptions().also {
                it.position(LatLng(boat.location.latitude, boat.location.longitude))
                it.icon(BitmapDescriptorFactory.fromResource(R.drawable.icotherboatdir))
                it.anchor(0.5f,0.5f)
            }.let {
                map?.addMarker(it)?.let { marker ->
                    otherBoatMarkers[boat.userid] = marker
                }
            }
        }



        if (otherAnchorMarkers.containsKey(boat.userid)) {
            otherAnchorMarkers[boat.userid]?.let {
                it.position = LatLng(boat.anchorLocation.latitude, boat.anchorLocation.longitude)
            }
        } else {
            MarkerOptions().also {
                it.position(LatLng(boat.anchorLocation.latitude, boat.anchorLocation.longitude))
                it.icon(BitmapDescriptorFactory.fromResource(R.drawable.anchor_new_other))
                it.anchor(0.5f,0.5f)
            }.let {
                map?.addMarker(it)?. let { marker ->
                    otherAnchorMarkers[boat.userid] = marker
                }
            }
        }


        if (otherCircleMarkers.containsKey(boat.userid)) {
            otherCircleMarkers[boat.userid]?.let {
                it.center= LatLng(boat.anchorLocation.latitude, boat.anchorLocation.longitude)
            }
            otherCircleMarkers[boat.userid]?.let {
                // anchorRad is used directly as the circle radius, in metres.
                it.radius = boat.anchorRad
            }

        } else {
            CircleOptions().also {
                it.strokeColor(Color.RED)
                it.strokeWidth(2f)
                it.center(LatLng(boat.anchorLocation.latitude, boat.anchorLocation.longitude))
                it.radius(boat.anchorRad)
            }.let {
                map?.addCircle(it)?.let { circle ->
                    otherCircleMarkers[boat.userid] = circle
                }

            }
        }

    }

    /**
     * Starts a new trace with its first point and removes any drawn path; nothing is drawn until a
     * second point arrives.
     */
    override fun startExclusionPerimeter(location: Location) {
        exclusionPerimeter = PolylineOptions().also {
            it.width(5f)
            it.color(ContextCompat.getColor(requireContext(), R.color.colorExclusion))
        }
        exclusionPerimeter?.add(location.latlng())
        exclusionPath?.remove()

    }

    /**
     * The polyline is re-added with all points each time, since changing PolylineOptions does not
     * alter a polyline already on the map; without a started trace the point is ignored.
     */
    override fun addExclusionPerimeter(location: Location) {
        exclusionPerimeter?.let {
            it.add(location.latlng())
            exclusionPath?.remove()
            exclusionPath = map?.addPolyline(it)
        }
    }

    /**
     * Removes the drawn trace; the collected points stay in exclusionPerimeter until the next
     * start.
     */
    override fun endExclusionPerimeter(location: Location) {
        exclusionPath?.remove()
        exclusionPath = null
    }

    /**
     * Replaces all place markers with markers for the given places.
     */
    override fun showPlaces(places: Map<Int, Places>) {
        placeMarkers.forEach {
            it.value.remove()
        }
        placeMarkers.clear()

        places.forEach {
            showPlace(it.value)
        }
    }

    /**
     * The marker is stored only when the map could add it.
     */
    override fun showPlace(place : Places) {
        val markerOptions = MarkerOptions().also {
            it.position(place.location)
            it.icon(BitmapDescriptorFactory.fromResource(R.drawable.anchor_new_place))
            it.anchor(0.5f,0.5f)
        }
        map?. addMarker(markerOptions) ?. let { marker ->
            placeMarkers[place.placeid] = marker
        }
    }


    /**
     * Removes the place's marker from the map and from the lookup.
     */
    override fun deletePlace(place : Places) {
        placeMarkers[place.placeid]?.remove()
        placeMarkers.remove(place.placeid)
    }


}
