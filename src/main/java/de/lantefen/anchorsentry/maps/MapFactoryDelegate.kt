package de.lantefen.anchorsentry.maps

import android.graphics.Point
import android.location.Location
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.tables.Places

/**
 * Map operations MapFactory drives; each map implementation provides all of them.
 */
interface MapFactoryDelegate {

    val currentZoom: Float

    fun setMapType(maptype: MapType)

    fun plotOldTrack()
    fun clearAnchor()
    fun clearTrack()
    fun clearAlertCircle()
    fun clearOtherBoat(boatid: String)
    fun clearOtherBoats()
    fun clearMap()
    /**
     * zone is nullable, so implementations must accept null.
     */
    fun clearExclusionZone(zone: MapFactory.ExclusionZone?)
    fun download(enable: Boolean)

    fun showBoat(location: Location)
    fun showAnchor(location: Location)
    /**
     * rad is a whole-number radius drawn around location.
     */
    fun showAlertCircle(location: Location, rad: Int)

    fun showOtherBoat(boat: OtherBoat)
    fun showCircles(location: Location)
    fun removeCircles()
    fun showCompassRose(location: Location, hdg: Int)
    fun hideCompass()
    fun plotTrackSegment(from: Location, to: Location)
    fun showExclusionZone(exclusionZone: MapFactory.ExclusionZone)
    fun addExclusionPerimeter(location: Location)
    fun moveCamera(location: Location, zoomlevel: Float)
    fun hybrid(enable: Boolean)
    fun sonar(enable: Boolean)
    fun isMapLoaded(): Boolean
    fun showPlaces(places: Map<Int, Places>)
    fun showPlace(place: Places)
    fun deletePlace(place: Places)
    fun startExclusionPerimeter(location: Location)
    fun endExclusionPerimeter(location: Location)
    /**
     * Converts a screen point to the location under it.
     */
    fun pointToLocation(point: Point): Location?


}
