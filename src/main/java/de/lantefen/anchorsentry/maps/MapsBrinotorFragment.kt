/*
 * Shows an anchor watch on a chart map from the Brinotor NMS library and serves as the
 * MapFactoryDelegate that MapFactory draws through. Attaching registers the fragment with
 * MapFactory, and view creation runs initBrinotor, which activates the map, applies chart settings
 * and forwards tile-download callbacks to the EventBus. Each overlay is kept in a field, list or
 * keyed map so a later show or clear call can detach the old object with setMap(null) before
 * drawing again. Position, heading, zoom and the sonar flag are read from and written to
 * MapFactory. Track history is rebuilt in a background coroutine and drawn on the main thread.
 */
package de.lantefen.anchorsentry.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brinotor.android.nms.NMSCircle
import com.brinotor.android.nms.NMSEnum
import com.brinotor.android.nms.NMSMapSettings
import com.brinotor.android.nms.NMSMapSettingsEdit
import com.brinotor.android.nms.NMSMapView
import com.brinotor.android.nms.NMSMarker
import com.brinotor.android.nms.NMSMutablePath
import com.brinotor.android.nms.NMSPolygon
import com.brinotor.android.nms.NMSPolyline
import com.brinotor.android.nms.BrinotorMobileServices
import com.brinotor.android.nms.core.NMSError
import com.brinotor.android.nms.model.CGPoint.CGPointMake
import com.brinotor.android.nms.model.NMSColor
import com.brinotor.android.nms.model.NMSLocationCoordinate2D
import com.brinotor.android.nms.ui.NMSMapFragment

import de.lantefen.anchorsentry.ACS
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.NavDownloadEvent
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.init
import de.lantefen.anchorsentry.logDebug
import de.lantefen.anchorsentry.logError
import de.lantefen.anchorsentry.newLocationFromBearing
import de.lantefen.anchorsentry.nms
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.Track

import org.greenrobot.eventbus.EventBus

import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.math.min

/**
 * Draws on the map returned by getMapView(). MapFactory calls these methods once this fragment is
 * registered as its delegate in onAttach.
 */
class MapsBrinotorFragment : NMSMapFragment(), MapFactoryDelegate {

    /**
     * Child map fragment and its view, both looked up in onViewCreated. The drawing methods below
     * get their target from getMapView() instead.
     */
    private var mapFragment: NMSMapFragment? = null
    private var mapview: NMSMapView? = null
    /**
     * Only one boat marker exists at a time. showBoat detaches it and builds a new one on every
     * call.
     */
    private var markerBoat: NMSMarker? = null
    private var markerAnchor: NMSMarker? = null
    private var hdgLine: NMSPolyline? = null
    private var devLine: NMSPolyline? = null
    private var alertCircle: NMSCircle? = null

    /**
     * Parallel overlay lists filled by showCircles: one circle plus four label markers per ring.
     * removeCircles empties both together.
     */
    private var circles: MutableList<NMSCircle?> = mutableListOf<NMSCircle?>()
    private var circletexts: MutableList<NMSMarker?> = mutableListOf<NMSMarker?>()
    /**
     * One polyline per live segment from plotTrackSegment, while oldTrack holds the single
     * polyline of stored history from endPath. clearTrack removes both.
     */
    private var currentTracks: MutableList<NMSPolyline?> = mutableListOf<NMSPolyline?>()
    private var oldTrack: NMSPolyline? = null

    /**
     * Flipped by download(), so calls alternate between opening the area selector and confirming
     * it.
     */
    private var showingDownloadSelector = false

    private var lasthdgDistance = 0f
    /**
     * Heading last passed to showCompassRose, used as the bearing of the heading line.
     */
    private var currenthdg = 0
    private var lasthdg = 400

    private var markerRose: NMSMarker? = null

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private var delegate: FragmentMapGoogleDelegate? = null

    /**
     * Points of an exclusion perimeter being recorded, from startExclusionPerimeter onward.
     * exclusionPath is the polyline currently drawn for it.
     */
    private var exclusionPerimeter: NMSMutablePath? = null

    private var exclusionPath: NMSPolyline? = null

    /**
     * Keyed by place id, user id and zone id, so a repeated key replaces or updates the entry
     * instead of adding a second one.
     */
    private val placeMarkers = mutableMapOf<Int, NMSMarker>()
    private val otherBoatMarkers = mutableMapOf<String, NMSMarker>()
    private val otherAnchorMarkers = mutableMapOf<String, NMSMarker>()
    private val otherCircleMarkers = mutableMapOf<String, NMSCircle>()
    private val xzones = mutableMapOf<Int, XZone>()


    private data class PlaceMarker(
            val placeid: Int,
            val marker: NMSMarker
    )

    /**
     * Objects drawn for one exclusion zone. A radius zone fills only circle, and a path zone fills
     * polygon and its label marker.
     */
    data class XZone(
            var polygon: NMSPolygon?,
            var circle: NMSCircle?,
            var marker: NMSMarker?
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nullable cast lets a missing child fragment yield null instead of throwing.
        mapFragment = getChildFragmentManager().findFragmentById(R.id.mapfragment) as NMSMapFragment?
        mapview = mapFragment?.getMapView()
        // With no map view available, a new NMSMapView is built around the child fragment. It is
        // stored only in the mapview field.
        if (getMapView() == null) {
            mapview = NMSMapView(getContext(), mapFragment)
        }
        // Runs after the view exists because initBrinotor activates and configures getMapView().
        initBrinotor()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface throws, so the fragment cannot
        // be used without it.
        if (context is FragmentMapGoogleDelegate) {
            delegate = context
        } else {
            throw RuntimeException(context.toString() + " must implement FragmentMapGoogleDelegate")
        }
        // Set on every attach. onDetach resets only the local delegate.
        MapFactory.delegate = this

    }

    override fun onDetach() {
        super.onDetach()
        delegate = null
    }

    /**
     * Before the map is activated, a one-time hint and a one-time safety notice are shown in that
     * order. Each preference flag is set only when OK is tapped, so a dismissed dialog returns on
     * the next start. brinotorUser() runs after the last accepted notice. It also runs directly
     * when the notices were accepted earlier and no user is logged in. The dialogs do not block,
     * so the map below is activated and configured before either is answered.
     */
    private fun initBrinotor() {
        if (!BrinotorMobileServices.isBrinotorUserLoggedIn()) {
            if (!Prefs.brinotorHint) {
                showNavHint({
                    Prefs.brinotorHint = true
                    if (!Prefs.brinotorSafety) {
                        showNavSafety({
                            Prefs.brinotorSafety = true
                            BrinotorMobileServices.brinotorUser()
                        })
                        {
                        }
                    } else {
                        BrinotorMobileServices.brinotorUser()
                    }
                })
                {
                }

            } else {
                if (!Prefs.brinotorSafety) {
                    showNavSafety({
                        Prefs.brinotorSafety = true
                        BrinotorMobileServices.brinotorUser()
                    })
                    {
                    }
                } else {
                    BrinotorMobileServices.brinotorUser()
                }
            }
        } else {
            // A logged-in user never sees the hint. If safety was accepted too, this branch shows
            // nothing and does not call brinotorUser().
            if (!Prefs.brinotorSafety) {
                showNavSafety({
                    Prefs.brinotorSafety = true
                    BrinotorMobileServices.brinotorUser()
                })
                {
                }
            }
        }

        getMapView()?.activate()
        // isMapLoaded() reports this shared flag, so it becomes true right after activation and
        // before the current position is shown.
        MapFactory.isMapLoaded = true
        MapFactory.showCurrentPos()

        // Settings start from the current global settings. The map mode follows
        // MapFactory.isSonarSelected, so a recreated fragment keeps the sonar choice.
        val setting = NMSMapSettingsEdit(NMSMapSettings.mapSettings())
        if (MapFactory.isSonarSelected) {
            setting.setMapMode(NMSEnum.NMSMapMode.NMSMapModeSonarCharts)
        } else {
            setting.setMapMode(NMSEnum.NMSMapMode.NMSMapModeDefault)
        }
        // Only the exact value "ft" selects feet. Any other unit string, including empty, keeps
        // meters.
        var unit = NMSEnum.NMSDepthUnit.NMSDepthUnitMeters
        if (Prefs.unitType == "ft") {
            unit = NMSEnum.NMSDepthUnit.NMSDepthUnitFeet
        }
        setting.setDepthUnit(unit)
        setting.setDepthContoursDensity(NMSEnum.NMSDepthContoursDensity.NMSDepthContoursDensityVeryHigh)
        setting.setSpeedUnit(NMSEnum.NMSSpeedUnit.NMSSpeedUnitKnots)
        // Fixed at 2 whatever depth unit was chosen above.
        setting.setShallowDepthLimit(2)
        getMapView()?.setSettings(setting)

        // Every download callback becomes a NavDownloadEvent on the default EventBus, so the UI
        // can react without a reference to this fragment.
        BrinotorMobileServices.setOnTilesDownload(object: BrinotorMobileServices.OnTilesDownloadListener {
            override fun onTilesDownloadStatusChanged(status: NMSEnum.NMSTilesDownloadStatus?) {
                status?.let {
                    var txt = ""
                    // Only these two statuses get text. Any other status posts an event with an
                    // empty message.
                    when (status) {
                        NMSEnum.NMSTilesDownloadStatus.STARTED -> txt = getString(R.string.navDownloadStarted)
                        NMSEnum.NMSTilesDownloadStatus.CALCULATING_DOWNLOAD_SIZE -> txt = getString(R.string.navCalculatingSize)
                    }
                    // A sticky post keeps the last status for subscribers that register later,
                    // while progress and error events are plain posts.
                    EventBus.getDefault().postSticky(NavDownloadEvent(txt, false))
                }
            }

            override fun onTilesDownloadProgress(received: Long, total: Long) {
                // For example, 300 of 1200 tiles gives the library's download string followed by
                // ": 300 / 1200".
                val txt = "${getString(com.brinotor.android.nms.R.string.download)}: $received / $total"
                EventBus.getDefault().post(NavDownloadEvent(txt, false))
            }

            override fun onTilesUpdateInfo(updateInfo: Long) {
            }

            override fun onTilesDownloadError(error: NMSError?) {
                // A null error posts no event but is still logged.
                if (error != null) {
                    EventBus.getDefault().post(NavDownloadEvent(error.errorDescription, true))
                }
                logError("Nav Download Error $error")
            }
        })

    }


    /**
     * Offers only a positive button, so onCancel is never invoked. Dismissing the dialog runs no
     * callback and leaves the preference unset. With no activity, nothing is shown and onOK never
     * runs.
     */
    private fun showNavHint(onOK: () -> Unit, onCancel: () -> Unit) {
        activity?.let { activity ->
            val builder = MaterialAlertDialogBuilder(activity).apply {
                titleResource = de.lantefen.anchorsentry.R.string.title_info
                messageResource = de.lantefen.anchorsentry.R.string.hintBrinotor
                setPositiveButton(de.lantefen.anchorsentry.R.string.ok) { _, _ ->
                    onOK()
                }
            }
            builder.create()?.show()
        }
    }

    /**
     * Same pattern as showNavHint with the safety text. onOK is the only path that sets
     * Prefs.brinotorSafety.
     */
    private fun showNavSafety(onOK: () -> Unit, onCancel: () -> Unit) {
        activity?.let { activity ->
            val builder = MaterialAlertDialogBuilder(activity).apply {
                titleResource = de.lantefen.anchorsentry.R.string.title_info
                messageResource = de.lantefen.anchorsentry.R.string.navsafety
                setPositiveButton(de.lantefen.anchorsentry.R.string.ok) { _, _ ->
                    onOK()
                }
            }
            builder.create()?.show()
        }
    }

    override fun isMapLoaded(): Boolean {
        return MapFactory.isMapLoaded
    }

    /**
     * Falls back to zoom 16 when no map view is available.
     */
    override val currentZoom: Float get() {
        return if (getMapView() != null) {
            getMapView()!!.getCamera().zoom
        } else 16f
    }

    /**
     * Does nothing without a map view. Otherwise it records the requested zoom in MapFactory and
     * marks the map as not panned, so the camera counts as following the position again.
     */
    override fun moveCamera(location: Location, zoomlevel: Float) {
        getMapView()?.let { mapview ->
            mapview.moveToLocation(location.nms(), zoomlevel, false)
            MapFactory.currentZoomLevel = zoomlevel
            MapFactory.isPanned = false
        }
    }

    /**
     * Builds a Location with an empty provider from the map coordinate. Returns null when there is
     * no map view or the point cannot be converted.
     */
    override fun pointToLocation(point: Point): Location? {
        getMapView()?.let { mapview ->
            val pos = mapview.coordinateForPoint(point)
            if (pos != null) {
                return Location("").init(LatLng(pos.latitude, pos.longitude))
            }
        }
        return null
    }

    /**
     * Replaces the boat marker with a freshly rotated icon on each call.
     */
    override fun showBoat(location: Location) {
        markerBoat?.setMap(null)
        markerBoat = null
        markerBoat = NMSMarker.markerWithPosition(location.nms())
        markerBoat?.let { marker ->
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.icboatdir)
            val matrix = Matrix()
            // Rotation is heading minus 45 degrees. For example, heading 90 rotates the icon by 45
            // and heading 0 by -45.
            matrix.postRotate((MapFactory.currenthdg.toFloat() - 45))
            val rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            bmp.recycle()
            // Centering the anchor keeps the rotated icon on the position rather than offset by
            // its corner.
            marker.setAnchor(CGPointMake(.5f, .5f))
            marker.setImage(rotatedBMP)
            marker.setOpacity(1f)
            marker.setMap(getMapView())
        }
    }

    /**
     * Also removes the alert circle, since that circle belongs to the anchor.
     */
    override fun clearAnchor() {
        markerAnchor?.let { it.setMap(null) }
        markerAnchor = null
        alertCircle?.let { it.setMap(null) }
        alertCircle = null
    }

    override fun clearAlertCircle() {
        alertCircle?.let { it.setMap(null) }
        alertCircle = null
    }

    /**
     * Clears only anchor, alert circle and tracks. Distance circles, heading line, other boats,
     * places and zones stay.
     */
    override fun clearMap() {
        clearAnchor()
        clearTrack()
    }

    /**
     * Detaches every live segment, then the historical track, and empties both references.
     */
    override fun clearTrack() {
        currentTracks.forEach { pl ->
            pl?.let { it.setMap(null) }
        }
        currentTracks.clear()

        oldTrack?.setMap(null)
        oldTrack = null
    }

    /**
     * Always replaces the previous anchor marker, so at most one is shown.
     */
    override fun showAnchor(location: Location) {
        markerAnchor?.setMap(null)
        markerAnchor = null
        markerAnchor = NMSMarker.markerWithPosition(location.nms())
        markerAnchor?.let { marker ->
            marker.setAnchor(CGPointMake(.5f, .5f))
            marker.setImage(R.drawable.anchor_new_loc)
            marker.setOpacity(1f)
            marker.setMap(getMapView())
        }
    }

    /**
     * Draws Prefs.circleCount rings spaced by Prefs.circleDistance, each labelled at N, E, S and
     * W. For example, distance 10 and count 3 gives labels 10, 20 and 30, with meter radii of one,
     * two and three times toMeter(10). When the preference is off, existing rings are only
     * removed.
     */
    override fun showCircles(location: Location) {
        // Without a map view, nothing is drawn and the existing rings stay.
        getMapView() ?: return
        if (Prefs.showCircles) {
            val basedistance = MapFactory.toMeter(Prefs.circleDistance)
            val base2distance = Prefs.circleDistance

            // Old rings go first so repeated calls do not stack overlays.
            removeCircles()

            var radius = basedistance
            var radius2 = base2distance
            for (i in 0 until Prefs.circleCount) {
                // The meter radius is divided by the cosine of the latitude. At 60° (cos 0.5) a 30
                // m ring is drawn with radius 60. Near the poles the divisor approaches zero and
                // the radius grows without bound.
                val circle = NMSCircle.circleWithPosition(location.nms(), 1f * radius / kotlin.math.cos(
                    Math.toRadians(
                        location.latitude
                    )
                )
                    .toFloat())
                circle.setStrokeColor(NMSColor.argb(.05f, .627451f, .627451f, .627451f))
                circle.setZIndex(1)
                circle.setStrokeWidth(2f)
                circle.setMap(getMapView())

                circles.add(circle)
                // One text bitmap is shared by all four labels of a ring. It shows the distance in
                // the preference's own unit, not in meters.
                val text = MapFactory.createPureTextIcon(
                    "$radius2", Color.BLACK, 24f, Color.WHITE
                )

                // Distance labels at north, east, south and west of each circle
                var marker = NMSMarker.markerWithPosition(location.newLocationFromBearing(0, radius).nms())
                marker.setImage(text)
                marker.setOpacity(1f)
                marker.setAnchor(CGPointMake(.5f, .5f))
                marker.setMap(getMapView())
                circletexts.add(marker)
                marker = NMSMarker.markerWithPosition(location.newLocationFromBearing(90, radius).nms())
                marker.setImage(text)
                marker.setOpacity(1f)
                marker.setAnchor(CGPointMake(.5f, .5f))
                marker.setMap(getMapView())
                circletexts.add(marker)
                marker = NMSMarker.markerWithPosition(location.newLocationFromBearing(180, radius).nms())
                marker.setImage(text)
                marker.setOpacity(1f)
                marker.setAnchor(CGPointMake(.5f, .5f))
                marker.setMap(getMapView())
                circletexts.add(marker)
                marker = NMSMarker.markerWithPosition(location.newLocationFromBearing(270, radius).nms())
                marker.setImage(text)
                marker.setOpacity(1f)
                marker.setAnchor(CGPointMake(.5f, .5f))
                marker.setMap(getMapView())

                circletexts.add(marker)
                // Both the meter radius and the label value grow by their base step on each pass.
                radius += basedistance
                radius2 += base2distance
            }
        } else {
            removeCircles()
        }
    }


    /**
     * Detaches every ring and label before the lists are emptied.
     */
    override fun removeCircles() {
        circles.forEach { circle ->
            circle?.let { it.setMap(null) }
        }
        circletexts.forEach { marker ->
            marker?.let { it.setMap(null) }
        }
        circles.clear()
        circletexts.clear()
    }

    /**
     * Uses the same cosine scaling as showCircles. For example, rad 50 at latitude 45° draws a
     * radius of about 70.7.
     */
    override fun showAlertCircle(location: Location, rad: Int) {
        alertCircle?.let { it.setMap(null) }
        alertCircle = null
        alertCircle = NMSCircle.circleWithPosition(location.nms(), 1f * rad / kotlin.math.cos(
            Math.toRadians(
                location.latitude
            )
        )
            .toFloat())
        alertCircle?.let { circle ->
            circle.setStrokeWidth(2f)
            circle.setStrokeColor(NMSColor.argb(.05f, .05f, 1f, 1f))
            circle.setMap(getMapView())
        }
    }

    override fun hideCompass() {
        hdgLine?.setMap(null)
        hdgLine = null
    }

    /**
     * Draws a line from location to a point 100 away along hdg. The end point is computed from
     * MapFactory.currentpos, so it lines up with location only when the caller passes the current
     * position.
     */
    override fun showCompassRose(location: Location, hdg: Int) {
        hdgLine?.setMap(null)
        currenthdg = hdg
        val hdgLoc = MapFactory.currentpos.newLocationFromBearing(currenthdg, 100)
        val p2 = NMSMutablePath()
        p2.addCoordinate(location.nms())
        p2.addCoordinate(hdgLoc.nms())
        hdgLine = NMSPolyline.polylineWithPath(p2)
        hdgLine?.let { hdgLine ->
            hdgLine.setStrokeWidth(2f)
            hdgLine.setStrokeColor(NMSColor.argb(.05f, 1f, 1f, 0.1f))
            hdgLine.setMap(getMapView())
        }
    }

    /**
     * Each call adds a separate two-point polyline, so the number of live track objects grows
     * until clearTrack runs.
     */
    override fun plotTrackSegment(from: Location, to: Location) {
        val p2 = NMSMutablePath()
        p2.addCoordinate(from.nms())
        p2.addCoordinate((to.nms()))
        val trackLine = NMSPolyline.polylineWithPath(p2)
        trackLine?.let { trackLine ->
            trackLine.setStrokeWidth(2f)
            trackLine.setStrokeColor(NMSColor.argb(.05f, .05f, .05f, 1f))
            trackLine.setMap(getMapView())
        }
        currentTracks.add(trackLine)
    }

    /**
     * Returned as Any. addPath and endPath cast it back, so passing an object of any other type to
     * them throws ClassCastException.
     */
    fun startPath(location: Location): Any {
        val path = NMSMutablePath()
        path.addCoordinate(location.nms())
        return path
    }

    fun addPath(path: Any, location: Location) {
        val mp = path as NMSMutablePath
        mp.addCoordinate(location.nms())
    }

    /**
     * Replaces the historical track with the polyline for the finished path.
     */
    fun endPath(path: Any) {
        oldTrack?.setMap(null)
        val mp = path as NMSMutablePath
        oldTrack = NMSPolyline.polylineWithPath(mp)
        oldTrack?.let { track ->
            track.setStrokeWidth(2f)
            track.setStrokeColor(NMSColor.argb(.05f, .05f, .05f, 1f))
            track.setMap(getMapView())
        }
    }

    /**
     * Keeps three objects per user id: boat marker, anchor marker and swing circle. Known ids are
     * moved in place, and new ids get newly created objects.
     */
    override fun showOtherBoat(boat: OtherBoat) {
        if (otherBoatMarkers.contains(boat.userid)) {
            otherBoatMarkers[boat.userid]?.setPosition(NMSLocationCoordinate2D(boat.location.latitude, boat.location.longitude))
        } else {
            val marker = NMSMarker.markerWithPosition(NMSLocationCoordinate2D(boat.location.latitude, boat.location.longitude))
            marker?.let { marker ->
                marker.setAnchor(CGPointMake(.5f, .5f))
                marker.setImage(R.drawable.icotherboatdir)
                marker.setOpacity(1f)
                marker.setMap(getMapView())
                otherBoatMarkers[boat.userid] = marker
            }
        }

        if (otherAnchorMarkers.contains(boat.userid)) {
            otherAnchorMarkers[boat.userid]?.setPosition(
                NMSLocationCoordinate2D(
                    boat.anchorLocation.latitude,
                    boat.anchorLocation.longitude
                )
            )
        } else {
            val marker = NMSMarker.markerWithPosition(
                NMSLocationCoordinate2D(
                    boat.anchorLocation.latitude,
                    boat.anchorLocation.longitude
                )
            )
            marker?.let { mark ->
                mark.setAnchor(CGPointMake(.5f, .5f))
                mark.setImage(R.drawable.anchor_new_other)
                mark.setOpacity(1f)
                mark.setMap(getMapView())
                otherAnchorMarkers[boat.userid] = mark
            }
        }
        if (otherCircleMarkers.contains(boat.userid)) {
            otherCircleMarkers[boat.userid]?.setPosition(
                NMSLocationCoordinate2D(boat.anchorLocation.latitude, boat.anchorLocation.longitude)
            )

            // The radius is recomputed with the same cosine scaling used for the own alert circle.
            otherCircleMarkers[boat.userid]?.setRadius(
                boat.anchorRad.toFloat() / kotlin.math.cos(Math.toRadians(boat.anchorLocation.latitude)).toFloat())
        } else {
            val circle = NMSCircle.circleWithPosition(
                NMSLocationCoordinate2D(boat.anchorLocation.latitude, boat.anchorLocation.longitude),
                boat.anchorRad.toFloat() / kotlin.math.cos(Math.toRadians(boat.anchorLocation.latitude)).toFloat())

            circle?.let { cir ->
                cir.setStrokeColor(NMSColor.argb(.05f, .05f, 1f, 1f))
                cir.setStrokeWidth(2f)
                cir.setMap(getMapView())
                otherCircleMarkers[boat.userid] = cir
            }
        }
    }


    /**
     * Detaches every other-boat object before the three maps are emptied.
     */
    override fun clearOtherBoats() {
        otherBoatMarkers.forEach { it.value.setMap(null) }
        otherAnchorMarkers.forEach { it.value.setMap(null) }
        otherCircleMarkers.forEach { it.value.setMap(null) }
        otherBoatMarkers.clear()
        otherAnchorMarkers.clear()
        otherCircleMarkers.clear()
    }

    /**
     * remove returns the stored object, so detaching happens only for ids that exist. Unknown ids
     * are ignored.
     */
    override fun clearOtherBoat(boatid: String) {
        otherBoatMarkers.remove(boatid)?.setMap(null)
        otherAnchorMarkers.remove(boatid)?.setMap(null)
        otherCircleMarkers.remove(boatid)?.setMap(null)
    }

    /**
     * Starts a new path holding only the first point and hides any line from an earlier perimeter.
     */
    override fun startExclusionPerimeter(location: Location) {
        exclusionPerimeter = NMSMutablePath().also { perim ->
            perim.addCoordinate(location.nms())
        }
        exclusionPath?.setMap(null)
    }

    /**
     * Does nothing before startExclusionPerimeter. Each point rebuilds the polyline from the whole
     * path, so after three calls a line through four points is shown.
     */
    override fun addExclusionPerimeter(location: Location) {
        exclusionPerimeter?.let { perim ->
            perim.addCoordinate(location.nms())
            exclusionPath?.setMap(null)

            val trackLine = NMSPolyline.polylineWithPath(perim)
            trackLine?.let { pol ->
                pol.setStrokeWidth(5f)
                pol.setStrokeColor(NMSColor.argb(.05f, 1f, 1f, .5f))
                pol.setMap(getMapView())
                exclusionPath = pol
            }
        }
    }

    /**
     * Hides the recorded line. The collected points stay in exclusionPerimeter until the next
     * start.
     */
    override fun endExclusionPerimeter(location: Location) {
        exclusionPath?.setMap(null)
        exclusionPath = null
    }

    /**
     * Replaces every place marker: all current ones are detached, then each entry of places is
     * drawn.
     */
    override fun showPlaces(places: Map<Int, Places>) {
        for (place in placeMarkers) {
            place.value.setMap(null)
        }
        placeMarkers.clear()

        for (place in places) {
            showPlace(place.value)
        }
    }

    /**
     * Stores the marker under its place id, which deletePlace uses to find it again.
     */
    override fun showPlace(place: Places) {
        val marker = NMSMarker.markerWithPosition(place.location.nms())
        marker?.let { mark ->
            mark.setAnchor(CGPointMake(.5f, .5f))
            mark.setImage(R.drawable.anchor_new_place)
            mark.setOpacity(1f)
            mark.setMap(getMapView())
            placeMarkers[place.placeid] = mark
        }
    }

    /**
     * Unknown ids detach nothing, and remove is then a no-op.
     */
    override fun deletePlace(place: Places) {
        val marker = placeMarkers[place.placeid]
        marker?.setMap(null)
        placeMarkers.remove(place.placeid)
    }

    /**
     * Zones with an empty path are skipped entirely. Any drawing already stored for the same zone
     * id is removed first.
     */
    override fun showExclusionZone(exclusionZone: MapFactory.ExclusionZone) {
        if (exclusionZone.path.isEmpty()) return

        clearExclusionZone(exclusionZone)

        var polygon: NMSPolygon? = null
        var marker: NMSMarker? = null
        var circle: NMSCircle? = null

        // A positive radius draws a circle around the first path point. For example, 0.5 nautical
        // miles gives 926 m.
        if (exclusionZone.radius > 0) {
            // radius is given in nautical miles
            circle = NMSCircle.circleWithPosition(
                    exclusionZone.path[0].nms(),
                    (exclusionZone.radius * 1852).toFloat()
            )
            circle?.let { circ ->
                circ.setStrokeColor(NMSColor.argb(.05f, .1f, .1f, .1f))
                circ.setFillColor(ContextCompat.getColor(requireContext(), R.color.colorExclusion))
                circ.setStrokeWidth(2f)
                circ.setMap(getMapView())
            }
        } else {
            // The sentinels lie outside any valid latitude or longitude, so the first point always
            // replaces them.
            var minlng = 999.0
            var minlat = 999.0
            var maxlng = -999.0
            var maxlat = -999.0
            val path = NMSMutablePath()
            exclusionZone.path.forEach { p ->
                path.addCoordinate(p.nms())
                minlng = min(minlng, p.longitude)
                maxlng = max(maxlng, p.longitude)
                maxlat = max(maxlat, p.latitude)
                minlat = min(minlat, p.latitude)
            }

            // The label sits at the bounding-box center. For example, longitudes from 10 to 12 put
            // it at 11.
            val centerlon = (maxlng - minlng) / 2f + minlng
            val centerlat = (maxlat - minlat) / 2f + minlat

            // For example, zone 3 named Reef is labelled "(3) Reef". Without a name only "(3)" is
            // shown.
            var zt = "(${exclusionZone.zoneid})"
            if (exclusionZone.name.isNotEmpty()) {
                zt = "$zt ${exclusionZone.name}"
            }

            val icon = MapFactory.createPureTextIcon(zt)
            marker = NMSMarker.markerWithPosition(NMSLocationCoordinate2D(centerlat, centerlon))
            marker?.let { mark ->
                mark.setAnchor(CGPointMake(.5f, .5f))
                mark.setImage(icon)
                mark.setOpacity(1f)
                mark.setMap(getMapView())
            }

            polygon = NMSPolygon.polygonWithPath(path)
            polygon?.let { pol ->
                pol.setStrokeColor(NMSColor.argb(.05f, .1f, .1f, .1f))
                pol.setFillColor(ContextCompat.getColor(requireContext(), R.color.colorExclusion))
                pol.setStrokeWidth(2f)
                pol.setMap(getMapView())
            }
        }
        // The unused members stay null: polygon and marker for a circle zone, circle for a path
        // zone.
        val xzone = XZone(polygon, circle, marker)
        xzones[exclusionZone.zoneid] = xzone
    }

    /**
     * Detaches the zone's drawn objects. The entry remains in xzones until showExclusionZone
     * overwrites it, and a null zone finds nothing.
     */
    override fun clearExclusionZone(zone: MapFactory.ExclusionZone?) {
        val xzone = xzones[zone?.zoneid]
        xzone?.let {
            it.polygon?.setMap(null)
            it.circle?.setMap(null)
            it.marker?.setMap(null)
        }
    }

    /**
     * Requires MapFactory.lastpos and currentpos to be set, because the coroutine dereferences
     * both with !!. Stored track rows are read in locdate order on a background dispatcher.
     */
    override fun plotOldTrack() {
        var path: Any? = null
        Log.d(ACS, "PlotOldTrack (Brinotor) called");
        CoroutineScope(Dispatchers.Default).launch {
            logDebug("PlotOldTrack (Brinotor) started ")
            val track = Track()
            val cursor = track.fetch(null, null, "locdate")
            cursor?.let { curs ->
                path = null
                while (!curs.isAfterLast) {
                    track.getValues(curs)
                    val loc = Location("").also { location ->
                        location.latitude = track.location.latitude
                        location.longitude = track.location.longitude
                    }
                    // Keeps a point only if it is more than 2 m from the last kept one, and moves
                    // lastpos there in place. For example, with rows 1 m, 3 m and 4 m along a line
                    // from lastpos, only the 3 m row is kept.
                    if (MapFactory.lastpos!!.distanceTo(loc) > 2) {
                        MapFactory.lastpos!!.latitude = track.location.latitude
                        MapFactory.lastpos!!.longitude = track.location.longitude
                        if (path == null) {
                            path = startPath(MapFactory.lastpos!!)
                        } else {
                            addPath(path!!, MapFactory.lastpos!!)
                        }
                    }
                    curs.moveToNext()
                }
                curs.close()
            }


            // The current position is appended when it is more than 1 m from the last kept point,
            // and lastpos is then updated to it.
            if (MapFactory.lastpos!!.distanceTo(MapFactory.currentpos!!) > 1) {
                if (path == null) {
                    path = startPath(MapFactory.currentpos!!)
                } else {
                    path?.let { mypath ->
                        addPath(mypath, MapFactory.currentpos!!)
                    }
                }
                MapFactory.lastpos!!.set(MapFactory.currentpos!!)
            }
            // endPath attaches the polyline to the map view, so it runs on the main dispatcher. If
            // no point was kept, path stays null and the old track is left unchanged.
            CoroutineScope(Dispatchers.Main).launch {
                path?.let { mypath ->
                    endPath(mypath)
                }
            }
        }
    }

    /**
     * The toggle depends on showingDownloadSelector alone. The first call opens the area selector
     * and the next one confirms and closes it.
     */
    override fun download(enable: Boolean) {
        if (showingDownloadSelector) {
            BrinotorMobileServices.disableDownloadAreaSelectorAndConfirm(true)
            showingDownloadSelector = false
        } else {
            BrinotorMobileServices.enableDownloadAreaSelector()
            showingDownloadSelector = true
        }
    }

    override fun sonar(enable: Boolean) {
        val setting = NMSMapSettingsEdit(NMSMapSettings.mapSettings())
        // Storing the choice in MapFactory lets initBrinotor restore sonar mode when the fragment
        // is recreated.
        MapFactory.isSonarSelected = enable
        var unit = NMSEnum.NMSDepthUnit.NMSDepthUnitMeters
        if (Prefs.unitType == "ft") {
            unit = NMSEnum.NMSDepthUnit.NMSDepthUnitFeet
        }

        if (MapFactory.isSonarSelected) {
            setting.setMapMode(NMSEnum.NMSMapMode.NMSMapModeSonarCharts)
            setting.setDepthUnit(unit)
        } else {
            setting.setMapMode(NMSEnum.NMSMapMode.NMSMapModeDefault)
            setting.setDepthUnit(unit)
        }
        getMapView()?.setSettings(setting)
    }

    override fun hybrid(enable: Boolean) {
    }

    override fun setMapType(maptype: MapType) {
    }

    companion object {
        /**
         * Utility method to create an instance of [MapsBrinotorFragment].
         */
        @JvmStatic
        fun newInstance(): Fragment {
            return MapsBrinotorFragment()
        }
    }

}
