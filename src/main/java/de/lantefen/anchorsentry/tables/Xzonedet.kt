/*
 * Stores one numbered point of a zone, keyed by zoneid and lfdnr, in the Xzonedet table. setValues
 * flattens the LatLng location into two columns, location_lat and location_lon, and both getValues
 * overloads read them back from a Cursor or from ContentValues. find fills a fresh record from the
 * cursor that fetch returns.
 */
package de.lantefen.anchorsentry.tables

import android.content.ContentValues
import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

class Xzonedet: XzonedetRecord(){
    companion object {
        const val COL_ZONEID = "zoneid"
        const val COL_LFDNR = "lfdnr"
        const val COL_LOCATION = "location"
        const val TABLE_NAME = "Xzonedet"
        
        /**
         * locate a record in the database
         */
        fun find(rowId: Long):Xzonedet?{
            // fetch is called on an instance, so a new record is made and that same object is
            // filled and returned.
            val rec = Xzonedet()
            rec.fetch("_id = ?", arrayOf(rowId.toString()))?.let{
                // An empty result gives null, and the cursor is closed on each path that leaves
                // this block.
                if(it.count==0){
                    it.close()
                    return null
                }
                rec.getValues(it)
                it.close()
                return rec
            }
            return null
        }
    }

    override fun setValues(): ContentValues {
        val v = super.setValues()
        v.put(COL_ZONEID, zoneid)
        v.put(COL_LFDNR, lfdnr)
        // The location is split into two columns with the suffixes _lat and _lon, and both
        // getValues overloads expect those same names.
        v.put(COL_LOCATION + "_lat", location.latitude)
        v.put(COL_LOCATION + "_lon", location.longitude)
        return v
    }

    override fun getValues(cursor: Cursor) {
        super.getValues(cursor)
        _id = cursor.getLong(cursor.getColumnIndex("_id"))
        var col = cursor.getColumnIndex(COL_ZONEID)
        // A column missing from the cursor has index -1 and leaves the field at its current value.
        if(col>=0) zoneid = cursor.getInt(col)
        col = cursor.getColumnIndex(COL_LFDNR)
        if(col>=0) lfdnr = cursor.getInt(col)
        col = cursor.getColumnIndex(COL_LOCATION + "_lat")
        val col2 = cursor.getColumnIndex(COL_LOCATION + "_lon")
        // The location is replaced only when both halves are present, so a half-projected cursor
        // keeps the old point.
        if(col >= 0 && col2>=0)
            location = LatLng(cursor.getDouble(col), cursor.getDouble(col2))

    }
    override fun getValues(contentValues: ContentValues) {
        super.getValues(contentValues)
        // Missing or differently typed entries fall back to zero; for example, an lfdnr put as a
        // Long yields 0 because the cast to Int fails.
        _id = contentValues.get("_id") as? Long ?: 0L
        zoneid = contentValues.get(COL_ZONEID) as? Int ?: 0
        lfdnr = contentValues.get(COL_LFDNR) as? Int ?: 0
        location = LatLng(contentValues.get(COL_LOCATION + "_lat") as? Double ?: 0.0, contentValues.get(COL_LOCATION + "_lon") as? Double ?: 0.0)
    }
}
