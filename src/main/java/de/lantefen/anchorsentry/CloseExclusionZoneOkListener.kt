/*
 * Dialog OK handler that saves the exclusion zone under the name typed into the given text field.
 */
package de.lantefen.anchorsentry

import android.content.DialogInterface
import android.widget.EditText

import de.lantefen.anchorsentry.maps.MapFactory

class CloseExclusionZoneOkListener(private val input: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only surrounding whitespace is removed, so an empty or blank entry is passed on as an
        // empty name.
        val name = input.text.trim().toString()
        // The perimeter comes from shared MapFactory state, and the two middle arguments are
        // passed as null.
        MapFactory.writeExzone(name, null, null, MapFactory.exzonePerimeter)
    }
}
