/*
 * Confirm handler that drops the anchor at the given location with the radius from Prefs, then
 * updates the activity and turns on its proximity alert.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface
import android.location.Location

import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs

class DropAnchorConfirmListener(private val location: Location, private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        MapFactory.dropAnchor(location,Prefs.anchorRad)
        activity.dropAnchor()
        activity.toggleProximityAlert(true)
        // The alert is flipped only when the armOnAnchoring preference is set.
        if (Prefs.armOnAnchoring) activity.toggleAlert()
    }
}
