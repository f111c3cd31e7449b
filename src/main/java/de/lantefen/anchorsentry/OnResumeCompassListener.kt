/*
 * Heading callback that stores the heading in MapFactory, truncated toward zero (359.9 becomes
 * 359), then redraws the compass rose.
 */
package de.lantefen.anchorsentry

import de.lantefen.anchorsentry.maps.MapFactory

object OnResumeCompassListener : (Double) -> Unit {
    override fun invoke(heading: Double) {
        MapFactory.currenthdg = heading.toInt()
        MapFactory.showCompassRose()
    }
}
