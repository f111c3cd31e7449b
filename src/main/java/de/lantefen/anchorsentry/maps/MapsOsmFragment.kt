/*
 * Draws anchor-watch data on an osmdroid MapView: Mapnik base tiles with an OpenSeaMap seamark
 * layer, plus overlays for the anchor, the boat, range rings, the alert circle, a heading line,
 * tracks, other boats, exclusion zones and saved places. When it attaches, it registers itself as
 * MapFactory's delegate, so MapFactory calls the override methods to draw. Most of these methods
 * do nothing while the MapView has not been created yet. Every drawn overlay is kept in a field,
 * list or id-keyed map so it can be taken out of the overlay list before it is replaced or
 * cleared. Past track points are read on a background coroutine and handed to the main thread to
 * draw.
 */
package de.lantefen.anchorsentry.maps

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.LatLng

import de.lantefen.anchorsentry.ACS
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.init
import de.lantefen.anchorsentry.logDebug
import de.lantefen.anchorsentry.newLocationFromBearing
import de.lantefen.anchorsentry.pointsAsCircle
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.Track

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.TilesOverlay

/**
 * Implements MapFactoryDelegate so MapFactory can draw through it, and MapListener so the MapView
 * reports scroll and zoom events to it.
 */
class MapsOsmFragment : Fragment(), MapFactoryDelegate, MapListener {
	/**
	 * The hosting activity; set in onAttach and cleared in onDetach.
	 */
	private var delegate: FragmentMapGoogleDelegate? = null
	private var map: MapView? = null
	/**
	 * Kept as a field so clearMap can put the seamark layer back after wiping all overlays.
	 */
	private var seamarksOverlay: TilesOverlay? = null

	/**
	 * Range-ring polylines and their distance labels (four labels per ring); removeCircles uses
	 * both lists to take the previous set off the map.
	 */
	private var circles: MutableList<Polyline> = mutableListOf()
	private var circletexts: MutableList<Marker> = mutableListOf()
	/**
	 * Segments added by plotTrackSegment, kept so clearTrack can remove each one.
	 */
	private var currentTracks: MutableList<Polyline> = mutableListOf()
	private var hdgLine: Polyline? = null
	private var currenthdg: Int = 0
	private var alertCircle: Polyline? = null
	/**
	 * The single polyline built by endPath from stored track points; each new one replaces the
	 * previous one.
	 */
	private var oldTrack: Polyline? = null

	private var exclusionPath: Polyline? =null
	/**
	 * Exclusion outline that is still being drawn; it exists only between startExclusionPerimeter
	 * and endExclusionPerimeter.
	 */
	private var exclusionPerimeter: Polyline? = null

	/**
	 * Overlays for places and other boats, keyed by place id or boat user id, so one entry can be
	 * moved or removed without touching the rest.
	 */
	private val placeMarkers: MutableMap<Int, Marker?> = mutableMapOf()
	private val otherBoatMarkers: MutableMap<String, Marker?> = mutableMapOf()
	private val otherAnchorMarkers: MutableMap<String, Marker?> = mutableMapOf()
	private val otherCircleMarkers: MutableMap<String, Polyline?> = mutableMapOf()
	/**
	 * One drawn exclusion zone: either circle is set (radius zones), or polygon plus marker are
	 * set (path zones).
	 */
	data class XZone(var polygon: Polygon?, var circle: Polygon?, var marker:Marker?)
	/**
	 * Keyed by zone id so clearExclusionZone can find the overlays drawn for a zone.
	 */
	private val xzones:MutableMap<Int,XZone> = mutableMapOf()

    override fun onCreateView(
				inflater: LayoutInflater,
				container: ViewGroup?,
				savedInstanceState: Bundle?
	): View? {
        // The map view is built in code rather than inflated; the fragment listens to its scroll
        // and zoom events.
        val mymap = MapView(context)
        mymap.addMapListener(this)

        // osmdroid sends this user agent value with tile requests; it is taken from the package's
        // applicationInfo.name.
        Configuration.getInstance().userAgentValue = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).applicationInfo.name
        map= mymap
        mymap.setTileSource(TileSourceFactory.MAPNIK)
        // Seamark tiles are drawn as an extra tile layer on top of the Mapnik base map; the
        // transparent loading background lets base tiles show while seamark tiles are still
        // loading.
        seamarksOverlay= TilesOverlay(
                MapTileProviderBasic(context, TileSourceFactory.OPEN_SEAMAP),
                context
        )
        seamarksOverlay!!.loadingBackgroundColor=Color.TRANSPARENT
        map?.overlays?.add(seamarksOverlay)

        map?.setMultiTouchControls(true)

        val userAgent = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).applicationInfo.name
        Configuration.getInstance().setUserAgentValue(userAgent)

				return mymap
    }

		/**
		 * After the MapView resumes, MapFactory.redrawAll asks for every element to be drawn
		 * again; nothing happens if the view was never created.
		 */
		override fun onResume() {
				super.onResume()
				map?.let {
						it.onResume()
						MapFactory.redrawAll()
						Log.d(ACS,"MapOsmFragment.onResume pos=${MapFactory.currentpos} zoom=${Prefs.currentZoom}")
				}

		}

		override fun onPause() {
        super.onPause()
        map?.onPause()
    }

    /**
     * The host must implement FragmentMapGoogleDelegate, otherwise attaching throws. On success,
     * this fragment becomes MapFactory's delegate and the map is flagged as loaded before the old
     * track is plotted.
     */
    override fun onAttach(context: Context) {
				super.onAttach(context)
				if (context is FragmentMapGoogleDelegate) {
						delegate = context
						logDebug("MapsOsmFragment.onAttach", false)
						MapFactory.delegate=this
						MapFactory.isMapLoaded=true
						MapFactory.plotOldTrack()
				} else {
						throw RuntimeException(context.toString() + " must implement FragmentMapGoogleDelegate")
				}
		}

    override fun onDetach() {
        super.onDetach()
        logDebug("MapsOsmFragment.onDetach", false)
        delegate=null
    }

    /**
     * Removes the anchor marker and the alert circle together. markerAnchor is left set, and
     * showAnchor simply replaces it.
     */
    override fun clearAnchor() {
        map?.overlays?.remove(markerAnchor)
        map?.overlays?.remove(alertCircle)
        mapUpdate()
    }

    override fun clearAlertCircle() {
        map?.overlays?.remove(alertCircle)
        mapUpdate()
    }

    /**
     * Removes every overlay, markers included, and then restores only the seamark layer. The
     * tracking fields and maps still hold their old objects, so later remove calls on them do
     * nothing.
     */
    override fun clearMap() {
        map?.overlays?.clear()
        if(seamarksOverlay!=null) {
            map?.overlays?.add(seamarksOverlay)
        }
    }

    private var markerAnchor: Marker? = null
    /**
     * Replaces any earlier anchor marker with a new one; the 0.5/0.5 anchor centres the icon on
     * the position.
     */
    override fun showAnchor(location: Location) {
        if(map==null) {
            return
        }
        if (markerAnchor != null) {
            map?.overlays?.remove(markerAnchor)
        }
        markerAnchor= Marker(map)
        markerAnchor?.position=GeoPoint(location)
        markerAnchor?.setAnchor(0.5f,0.5f)
        markerAnchor?.icon= ContextCompat.getDrawable(requireContext(),R.drawable.anchor_new_loc)
        map?.overlays?.add(markerAnchor)
        mapUpdate()
    }

    private var markerBoat: Marker? = null
    /**
     * Builds a new boat marker on each call instead of moving the old one. The null info window
     * means tapping it opens no bubble.
     */
    override fun showBoat(location: Location) {
        if(map==null) {
            return
        }

				map?.let { map ->
						if (markerBoat != null) {
								map.overlays.remove(markerBoat)
						}
						markerBoat = Marker(map)
						markerBoat!!.position = GeoPoint(location)
						markerBoat!!.setAnchor(0.5f, 0.5f)
						markerBoat!!.icon = ContextCompat.getDrawable(requireContext(), R.drawable.icboatdir)
						markerBoat!!.infoWindow = null
						markerBoat?.let { map.overlays?.add(it) }
						mapUpdate()
				}
				mapUpdate()
    }

    /**
     * setExpectedCenter moves the view to the position and applies the float zoom level as a
     * double.
     */
    override fun moveCamera(location: Location, zoomlevel: Float) {
        Log.d(ACS, "MapOsmFragment.moveCamera")
        map?.setExpectedCenter(GeoPoint(location))
        map?.controller?.setZoom(zoomlevel.toDouble())
    }

    /**
     * Falls back to zoom 18 while no MapView exists.
     */
    override val currentZoom: Float get() {
        return map?.zoomLevelDouble?.toFloat()?:18.0f
    }

    /**
     * Draws Prefs.circleCount rings, each one circleDistance further out than the last; for
     * example, distance 50 and count 3 gives rings at toMeter(50), toMeter(100) and toMeter(150),
     * labelled 50, 100 and 150. Hidden rings still clear the old ones first.
     */
    override fun showCircles(location: Location) {
        removeCircles()
        if(!Prefs.showCircles) {
            return
        }

        // radiusmeter is the ring radius in metres for pointsAsCircle; radiushu keeps the same
        // distance in the preference's own unit, for the label text.
        var radiusmeter=MapFactory.toMeter(Prefs.circleDistance)
        var radiushu=Prefs.circleDistance
        for(x in 0 until Prefs.circleCount) {
            val cir= Polyline()
            cir.setPoints(pointsAsCircle(GeoPoint(location), radiusmeter.toDouble()))
            cir.outlinePaint.strokeWidth=2.0f
            cir.outlinePaint.color=Color.GRAY
            map?.overlays?.add(cir)
            circles.add(cir)

            // One bitmap is shared by the four labels of a ring, which sit north, east, south and
            // west of the centre at the ring's radius.
            val bm = MapFactory.createPureTextIcon(radiushu.toString())
            if (map != null) {
                var circletext= Marker(map)
								circletext.position= GeoPoint(location.newLocationFromBearing(0,radiusmeter))
								circletext.icon= BitmapDrawable(resources, bm)
				        circletext.infoWindow = null
								map!!.overlays.add(circletext)
								circletexts.add(circletext)
								circletext= Marker(map)
								circletext.position= GeoPoint(location.newLocationFromBearing(90,radiusmeter))
								circletext.icon= BitmapDrawable(resources, bm)
								circletext.infoWindow = null
								map!!.overlays.add(circletext)
								circletexts.add(circletext)
								circletext= Marker(map)
								circletext.position= GeoPoint(location.newLocationFromBearing(180,radiusmeter))
								circletext.icon= BitmapDrawable(resources, bm)
								circletext.infoWindow = null
								map!!.overlays.add(circletext)
								circletexts.add(circletext)
								circletext= Marker(map)
								circletext.position= GeoPoint(location.newLocationFromBearing(270,radiusmeter))
								circletext.icon= BitmapDrawable(resources, bm)
								circletext.infoWindow = null
								map!!.overlays.add(circletext)
								circletexts.add(circletext)
            }

            radiusmeter+=MapFactory.toMeter(Prefs.circleDistance)
            radiushu+=Prefs.circleDistance
        }
        // Setting the centre to its current value is the same refresh step mapUpdate performs.
        map?.let {
            it.controller.setCenter(it.mapCenter)
        }
    }
    override fun removeCircles() {
        circles.forEach {
            map?.overlays?.remove(it)
        }
        circletexts.forEach {
            map?.overlays?.remove(it)
        }
        circles.clear()
        circletexts.clear()
    }
    /**
     * Converts a screen pixel into a geographic location through the map projection; returns null
     * when no map exists.
     */
    override fun pointToLocation(point: Point): Location? {
        map?.projection?.fromPixels(point.x,point.y)?.let {
            return Location("").init(LatLng(it.latitude, it.longitude))
        }
        return null
    }

    override fun isMapLoaded(): Boolean = MapFactory.isMapLoaded

    /**
     * rad is passed unchanged to pointsAsCircle as a radius in metres; the red outline is drawn
     * thicker than the grey range rings.
     */
    override fun showAlertCircle(location: Location, rad: Int) {
        map?.let { map ->
            map.overlays?.remove(alertCircle)
            alertCircle = Polyline()
            alertCircle!!.setPoints(pointsAsCircle(GeoPoint(location), rad.toDouble()))
            alertCircle!!.outlinePaint.strokeWidth = 4.0f
            alertCircle!!.outlinePaint.color = Color.RED
            map.overlays.add(alertCircle)
            mapUpdate()
        }
    }

    override fun hideCompass() {
        if(hdgLine!=null) {
            map?.overlays?.remove(hdgLine)
            hdgLine=null
            mapUpdate()
        }
    }

    /**
     * The line starts at MapFactory.currentpos, not at the location parameter, and reaches 100 m
     * along the heading; any earlier line is removed first.
     */
    override fun showCompassRose(location: Location, hdg: Int) {
        if(hdgLine!=null) {
            map?.overlays?.remove(hdgLine)
        }

        currenthdg= hdg
        val p2= MapFactory.currentpos.newLocationFromBearing(currenthdg,100)

        hdgLine= Polyline()
        val style=hdgLine!!.outlinePaint
        style?.color=Color.BLUE
        style?.strokeWidth=5.0f
        hdgLine!!.addPoint(GeoPoint(MapFactory.currentpos.latitude,MapFactory.currentpos.longitude))
        hdgLine!!.addPoint(GeoPoint(p2.latitude,p2.longitude))
        map?.overlays?.add(hdgLine)
        mapUpdate()
    }

    /**
     * Existing boat and anchor markers are moved in place, while the swing-radius circle is
     * rebuilt on every call from anchorRad. Markers are created only when a MapView exists, so a
     * boat seen before that time gets its markers on a later call.
     */
    override fun showOtherBoat(boat: OtherBoat) {
				if(otherBoatMarkers.containsKey(boat.userid)) {
						otherBoatMarkers[boat.userid]?.position = GeoPoint(boat.location.latitude, boat.location.longitude)
				} else {
						map?.let { map ->
								val marker = Marker(map)
								marker.position = GeoPoint(boat.location.latitude, boat.location.longitude)
								marker.icon = ContextCompat.getDrawable(requireContext(), R.drawable.icotherboatdir)
								marker.setAnchor(0.5f, 0.5f)
								marker.infoWindow = null
								map.overlays.add(marker)
								otherBoatMarkers[boat.userid] = marker
						}
				}
				if(otherAnchorMarkers.containsKey(boat.userid)) {
						otherAnchorMarkers[boat.userid]?.position = GeoPoint(boat.anchorLocation.latitude, boat.anchorLocation.longitude)
				} else {
						map?.let { map ->
								val marker = Marker(map)
								marker.position = GeoPoint(boat.anchorLocation.latitude, boat.anchorLocation.longitude)
								marker.icon = ContextCompat.getDrawable(requireContext(), R.drawable.anchor_new_other)
								marker.setAnchor(0.5f, 0.5f)
								marker.infoWindow = null
								map.overlays.add(marker)
								otherAnchorMarkers[boat.userid] = marker
						}
				}
				if(otherCircleMarkers.containsKey(boat.userid)) {
						map?.overlays?.remove(otherCircleMarkers[boat.userid])
				}

				otherCircleMarkers[boat.userid] =  Polyline().apply {
						this.outlinePaint.color=Color.RED
						this.outlinePaint.strokeWidth=2f
						this.setPoints(pointsAsCircle(GeoPoint(boat.anchorLocation.latitude, boat.anchorLocation.longitude),boat.anchorRad))
				}.apply {
					map?.overlays?.add(this)
				}

    }

    /**
     * Removes all overlays of other boats from the map, then empties the three maps so the next
     * showOtherBoat creates fresh markers.
     */
    override fun clearOtherBoats() {
        otherBoatMarkers.forEach { entry ->
            map?.overlays?.remove(entry.value)
        }
        otherAnchorMarkers.forEach { entry ->
            map?.overlays?.remove(entry.value)
        }
        otherCircleMarkers.forEach { entry ->
            map?.overlays?.remove(entry.value)
        }
	      otherBoatMarkers.clear()
	      otherAnchorMarkers.clear()
	      otherCircleMarkers.clear()
    }

    /**
     * Removes a single boat's three overlays; an unknown id finds null entries and changes
     * nothing.
     */
    override fun clearOtherBoat(boatid: String) {
        map?.overlays?.remove(otherBoatMarkers[boatid])
        map?.overlays?.remove(otherAnchorMarkers[boatid])
        map?.overlays?.remove(otherCircleMarkers[boatid])
        otherBoatMarkers.remove(boatid)
        otherAnchorMarkers.remove(boatid)
        otherCircleMarkers.remove(boatid)
    }

    /**
     * An empty path draws nothing. Any zone with the same id is cleared first, so calling again
     * redraws the zone instead of stacking copies.
     */
    override fun showExclusionZone(exclusionZone: MapFactory.ExclusionZone) {
        if(exclusionZone.path.isEmpty()) {
	          return
        }
        clearExclusionZone(exclusionZone)

        var xcircle: Polygon? = null
        var xpolygon: Polygon? = null
        var xmarker:  Marker? = null

				// A positive radius means a circle around the first path point; radius is
				// multiplied by 1852 metres per nautical mile, so 0.5 becomes 926 m.
				if(exclusionZone.radius>0) {
						xcircle = Polygon().apply {
								setPoints(pointsAsCircle(GeoPoint(exclusionZone.path[0].latitude, exclusionZone.path[0].longitude), exclusionZone.radius*1852))
								this.fillPaint.color=ContextCompat.getColor(requireContext(),R.color.colorExclusion)
								this.outlinePaint.color=Color.WHITE
								this.outlinePaint.strokeWidth=2f
						}
						map?.overlays?.add(xcircle)
				} else {
						// create polygon

						var minLng = 999.0
						// The ±999 starting values lie outside every valid latitude and longitude,
						// so the first point always replaces them.
						var maxLng = -999.0
						var minLat = 999.0
						var maxLat = -999.0
						val points = mutableListOf<GeoPoint>()
						for(point in exclusionZone.path) {
							points.add(GeoPoint(point.latitude,point.longitude))
								minLng = min(minLng, point.longitude)
								maxLng = max(maxLng, point.longitude)
								maxLat = max(maxLat, point.latitude)
								minLat = min(minLat, point.latitude)
						}
	          // Repeating the first point closes the outline.
	          points.add(GeoPoint(exclusionZone.path[0].latitude, exclusionZone.path[0].longitude))

            // The label sits at the centre of the bounding box, not at the centroid; for example,
            // longitudes 10.0 to 10.4 give 10.2.
            val centerLng = minLng + (maxLng-minLng)/2
            val centerLat = minLat + (maxLat-minLat)/2

            val areaname=exclusionZone.name
            val areaid=exclusionZone.zoneid

            val areainfo = "($areaid)" +
                    if (areaname.isNotEmpty()) {
                        " $areaname"
                    } else {
                        ""
                    }

            val bm = MapFactory.createPureTextIcon(exclusionZone.zoneid.toString(), Color.BLACK, 36f)

            xcircle = null
            xpolygon = null
            xmarker = map?.let {
		            Marker(it).apply {
										this.setAnchor(0.5F, 0.5F)
										this.icon = BitmapDrawable(resources, bm)
										this.position = GeoPoint(centerLat, centerLng)
										this.infoWindow = null
										it.overlays.add(this)
		            }
            }

						xpolygon = map?.let {
								Polygon().apply {
										this.setPoints(points)
										this.fillPaint.color=ContextCompat.getColor(requireContext(),R.color.colorExclusion)
										this.outlinePaint.color=Color.WHITE
										this.outlinePaint.strokeWidth=2f
										it.overlays.add(this)
								}
						}
				}

        mapUpdate()

        // Recorded even when map is null, in which case every overlay in the entry is null.
        xzones[exclusionZone.zoneid] = XZone(polygon = xpolygon,circle = xcircle ,marker = xmarker)
    }

    /**
     * Takes the zone's overlays off the map but leaves its xzones entry, which the next
     * showExclusionZone for that id overwrites. A null zone looks up a null key and finds nothing.
     */
    override fun clearExclusionZone(zone: MapFactory.ExclusionZone?) {
	      xzones[zone?.zoneid]?.let { xz ->
            map?.overlays?.remove(xz.polygon)
            map?.overlays?.remove(xz.circle)
            map?.overlays?.remove(xz.marker)
	      }
    }

    /**
     * Adds one two-point yellow segment for live tracking; no mapUpdate is called here.
     */
    override fun plotTrackSegment(from: Location, to: Location) {
        val path=Polyline()
        val style=path.outlinePaint
        style?.color=Color.YELLOW
        style?.strokeWidth=5.0f
        path.addPoint(GeoPoint(from.latitude,from.longitude))
        path.addPoint(GeoPoint(to.latitude,to.longitude))
        map?.overlays?.add(path)
        currentTracks.add(path)
    }

    override fun clearTrack() {
        currentTracks.forEach {
            map?.overlays?.remove(it)
        }
        currentTracks.clear()
        map?.overlays?.remove(oldTrack)
        oldTrack = null
        mapUpdate()
    }

    /**
     * startPath, addPath and endPath pass the path around as an opaque Any that is really a
     * MutableList<GeoPoint>. Only a value made by startPath may be given to the other two, or the
     * cast fails.
     */
    fun startPath(location: Location): Any {
        val path:MutableList<GeoPoint> = mutableListOf()
        path.add(GeoPoint(location))
        return path
    }
    fun addPath(path: Any, location: Location) {
        val p= (path as MutableList<GeoPoint>)
        p.add(GeoPoint(location))
    }
    /**
     * Turns the collected points into one geodesic yellow polyline and puts it in place of the
     * previous oldTrack.
     */
    fun endPath(path: Any) {
        val p=Polyline()
        p.setPoints(path as MutableList<GeoPoint>?)
        p.outlinePaint.color = Color.YELLOW
        p.outlinePaint.strokeWidth = 4.0f
        p.setGeodesic(true)
        map?.overlays?.remove(oldTrack)
        oldTrack= p
        map?.overlays?.add(p)
    }

    /**
     * The outline is not added to the map until the first addExclusionPerimeter call.
     */
    override fun startExclusionPerimeter(location: Location) {
        exclusionPerimeter = Polyline()
        exclusionPerimeter!!.outlinePaint.color = ContextCompat.getColor(requireContext(), R.color.colorExclusion)
        exclusionPerimeter!!.outlinePaint.strokeWidth = 5f
        exclusionPerimeter!!.addPoint(GeoPoint(location))
    }

	/**
	 * Resets the centre to its current value; callers use this after changing overlays.
	 */
	internal fun mapUpdate() {
		map?.let {
			it.controller.setCenter(it.mapCenter)
		}
	}

    /**
     * Removing and re-adding the outline moves it to the end of the overlay list, so it is drawn
     * above the other overlays.
     */
    override fun addExclusionPerimeter(location: Location) {
        exclusionPerimeter?.let {
            it.addPoint(GeoPoint(location))
            map?.overlays?.remove(it)
            map?.overlays?.add(it)
	          mapUpdate()
        }
    }

    /**
     * Only removes the outline and drops it; the zone itself is drawn by showExclusionZone.
     */
    override fun endExclusionPerimeter(location: Location) {
        exclusionPerimeter?.let {
            map?.overlays?.remove(it)
            exclusionPerimeter=null
	          mapUpdate()

        }
    }

    /**
     * Replaces the full set of place markers: the old ones are removed, then one marker is added
     * for each entry.
     */
    override fun showPlaces(places: Map<Int, Places>) {
        placeMarkers.forEach { entry ->
            map?.overlays?.remove(entry.value)
        }
        placeMarkers.clear()
        places.forEach { (_, place) -> showPlace(place) }
    }

    /**
     * The marker is stored under its placeid so deletePlace can remove it later.
     */
    override fun showPlace(place: Places) {
        map?.let { map ->
            Marker(map).apply {
	              this.position = GeoPoint(place.location.latitude, place.location.longitude)
	              this.setAnchor(0.5f, 0.5f)
	              this.icon = ContextCompat.getDrawable(requireContext(), R.drawable.anchor_new_place)
		            this.infoWindow = null
	              map.overlays.add(this)
	              placeMarkers[place.placeid] = this
            }
        }
    }

    override fun deletePlace(place: Places) {
        placeMarkers[place.placeid]?.let { pl ->
            map?.overlays?.remove(pl)
        }
        placeMarkers.remove(place.placeid)
    }

    /**
     * Scroll and zoom events are only logged; both handlers report the event as handled.
     */
    override fun onScroll(event: ScrollEvent?): Boolean {
        Log.d(ACS, "MapOsmFragment.onScroll")
        return true
    }

    override fun onZoom(event: ZoomEvent?): Boolean {
        Log.d(ACS, "MapOsmFragment.onZoom")
        return true
    }

	/**
	 * Rebuilds oldTrack from the Track table ordered by locdate. A row is added only when it lies
	 * more than 2 m from MapFactory.lastpos, which then moves to that row; for example, rows 1 m
	 * apart add every third one. Reading runs on Dispatchers.Default, and drawing on
	 * Dispatchers.Main, because Android views must be changed on the main thread.
	 */
	override fun plotOldTrack() {
		var path: Any? = null
		Log.d(ACS,"PlotOldTrack (OSM) called")
		CoroutineScope(Dispatchers.Default).launch {
			logDebug("PlotOldTrack (OSM) started ")
			val track = Track()
			// A null cursor skips the loop, leaving path null unless the current-position check
			// below starts one.
			track.fetch(null, null, "locdate")?.let { cursor ->
				path = null
				while (!cursor.isAfterLast) {
					track.getValues(cursor)
					Location("").apply {
						this.latitude = track.location.latitude
						this.longitude = track.location.longitude
					}.let {
						if (MapFactory.lastpos.distanceTo(it) > 2f) {
							MapFactory.lastpos.latitude = track.location.latitude
							MapFactory.lastpos.longitude = track.location.longitude
							if (path == null) {
								path = startPath(MapFactory.lastpos)
							} else {
								addPath(path!!, MapFactory.lastpos)
							}
						}
					}
					cursor.moveToNext()
				}
				cursor.close()
			}
			// Appends the current position when it is more than 1 m from the last kept point, so
			// the track ends at the boat, and advances lastpos to it.
			if (MapFactory.lastpos.distanceTo(MapFactory.currentpos) > 1f) {
				if (path == null) {
					path = startPath(MapFactory.currentpos)
				} else {
					addPath(path!!, MapFactory.currentpos)
				}
				MapFactory.lastpos.set(MapFactory.currentpos)
			}
			CoroutineScope(Dispatchers.Main).launch {
				if (path != null) {
					endPath(path!!)
				}
				mapUpdate()
			}
		}
	}

	override fun download(enable: Boolean) {
	}

	override fun hybrid(enable: Boolean) {
	}

	override fun sonar(enable: Boolean) {
	}

	override fun setMapType(maptype: MapType) {
	}
}
