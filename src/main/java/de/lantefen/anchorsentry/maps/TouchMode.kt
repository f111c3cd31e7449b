package de.lantefen.anchorsentry.maps

/**
 * Selects how a map touch is handled; none is the neutral mode.
 */
enum class TouchMode {
    none, anchor, exclusion, circle
}
