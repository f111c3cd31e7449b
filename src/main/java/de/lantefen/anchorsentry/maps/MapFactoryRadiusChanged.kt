package de.lantefen.anchorsentry.maps

/**
 * Carries only the new radius after a change.
 */
class MapFactoryRadiusChanged(val newRadius: Int) {
}
