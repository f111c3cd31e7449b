/*
 * Adds column names and conversion code to the annotated PlacesRecord. setValues flattens the
 * record into ContentValues, splitting location into location_lat and location_lon and writing the
 * date as sqlDatePattern text. The two getValues overloads reverse this, from a cursor row or from
 * ContentValues. find loads one row by _id.
 */
package de.lantefen.anchorsentry.tables

import android.content.ContentValues
import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

import java.util.Date

// records from Places table
class Places : PlacesRecord() {

    companion object {
        const val TABLE_NAME = "Places"

        const val COL_COMPANION = "Companion"
        const val COL_PLACEID = "placeid"
        const val COL_LOCDATE = "locdate"
        const val COL_LOCATION = "location"
        const val COL_NAME = "name"
        const val COL_COMMENT = "comment"


        /**
         * Returns null when the cursor is null or has no row, and closes the cursor whenever it is
         * not null.
         */
        fun find(rowId: Long): Places? {
            val place = Places()
            val cursor = place.fetch("_id = ?", arrayOf(rowId.toString()))
            return cursor?.let {
                if (it.count == 0) {
                    cursor.close()
                    null
                } else {
                    place.getValues(cursor)
                    cursor.close()
                    place
                }
            }
        }

    }


    override fun setValues(): ContentValues {
        var cv = super.setValues()
        cv.put(COL_PLACEID, placeid)
        cv.put(COL_LOCDATE, formatDate(locdate))
        cv.put(COL_LOCATION + "_lat", location.latitude)
        cv.put(COL_LOCATION + "_lon", location.longitude)
        cv.put(COL_NAME, name)
        cv.put(COL_COMMENT, comment)
        return cv
    }

    /**
     * Only columns present in the cursor are read, so a partial projection leaves the other fields
     * unchanged. An unparsable locdate also keeps the current value.
     */
    override fun getValues(cursor: Cursor) {
        super.getValues(cursor)
        var c = cursor.getColumnIndex("_id")
        if (c >= 0) this._id = cursor.getLong(c)
        c = cursor.getColumnIndex(COL_PLACEID)
        if (c >= 0) placeid = cursor.getInt(c)
        c = cursor.getColumnIndex(COL_LOCDATE)
        if (c >= 0) getDate(cursor.getString(c))?.let { locdate = it }
        var lat = cursor.getColumnIndex(COL_LOCATION + "_lat")
        var lon = cursor.getColumnIndex(COL_LOCATION + "_lon")
        if ((lat >= 0) && (lon >= 0)) location = LatLng(cursor.getDouble(lat), cursor.getDouble(lon))
        c = cursor.getColumnIndex(COL_NAME)
        if (c >= 0) name = cursor.getString(c)
        c = cursor.getColumnIndex(COL_COMMENT)
        if (c >= 0) comment = cursor.getString(c)
    }

    /**
     * Missing or wrongly typed entries fall back to 0, empty text, the current time or the
     * coordinate 0.0 instead of throwing.
     */
    override fun getValues(contentValues: ContentValues) {
        super.getValues(contentValues)
        // as? Long gives null for a value stored as Int, so such an _id reads as 0.
        _id = contentValues.get("_id") as? Long ?: 0
        placeid = contentValues.get(COL_PLACEID) as? Int ?: 0
        locdate = getDate(contentValues.get(COL_LOCDATE) as? String ?: "") ?: Date()
        location = LatLng(
            contentValues.get(COL_LOCATION + "_lat") as? Double ?: 0.0,
            contentValues.get(COL_LOCATION + "_lon") as? Double ?: 0.0
        )
        name = contentValues.get(COL_NAME) as? String ?: ""
        comment = contentValues.get(COL_COMMENT) as? String ?: ""
    }

}
