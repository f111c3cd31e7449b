/*
 * Confirm handler that deletes the zone whose id was captured when the dialog was built.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface

import de.lantefen.anchorsentry.maps.MapFactory

class DeleteZoneConfirmListener(private val zoneId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        MapFactory.deleteZone(zoneId)
    }
}
