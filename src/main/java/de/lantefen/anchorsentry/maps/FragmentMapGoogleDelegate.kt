package de.lantefen.anchorsentry.maps

/**
 * Callback for when the map is ready to use.
 */
interface FragmentMapGoogleDelegate {
    fun onMapReady()
}
