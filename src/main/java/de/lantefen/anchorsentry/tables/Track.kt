/*
 * Converts Track rows between TrackRecord's fields and the Android ContentValues and Cursor forms,
 * storing location as two number columns. find loads one row by COL__ID through fetch and
 * getValues(cursor).
 */
package de.lantefen.anchorsentry.tables

import android.content.ContentValues
import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Date

class Track : TrackRecord() {
	companion object {
		const val TABLE_NAME = "Track"
		const val COL_LOCDATE = "locdate"
		const val COL_LOCATION = "location"
		/**
		 * Returns null when fetch gives no cursor or no row matches, and closes any cursor it got.
		 */
		fun find(rowId: Long): Track? {
			val t = Track()
			val csr = t.fetch("$COL__ID = ?", arrayOf(rowId.toString()))
			if (csr != null) {
				if (csr.count == 0) {
					csr.close()
					return null
				}
				t.getValues(csr)
				csr.close()
				return t
			} else { return null }
		}
	}

    // @formatter:off
    @Suppress("SimpleDateFormat")
    override fun setValues(): ContentValues {
		val cv = super.setValues()
		cv.put(COL_LOCDATE, SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(locdate))
		// location is split into a _lat and a _lon column, and both getValues methods rebuild it
		// from this pair.
		cv.put("${COL_LOCATION}_lat", location.latitude)
		cv.put("${COL_LOCATION}_lon", location.longitude)
		return cv
    }

    override fun getValues(cursor: Cursor) {
		super.getValues(cursor)
		_id = cursor.getLong(cursor.getColumnIndex(COL__ID))
		val idxLocdate = cursor.getColumnIndex(COL_LOCDATE)
		if (idxLocdate >= 0) {
			val v = cursor.getString(idxLocdate)
			DBTable.getDate(v)?.let { locdate = it }
		}
		val idxLocationlat = cursor.getColumnIndex("${COL_LOCATION}_lat")
		val idxLocationlon = cursor.getColumnIndex("${COL_LOCATION}_lon")
		// location changes only when both columns are present, so a cursor with just one of them
		// keeps the old value.
		if (idxLocationlat >= 0 && idxLocationlon >= 0) {
			 location = LatLng(cursor.getDouble(idxLocationlat), cursor.getDouble(idxLocationlon))
		}
    }

    override fun getValues(cv: ContentValues) {
		super.getValues(cv)
        _id = (cv.get(COL__ID) as? Long) ?: 0L
        locdate = DBTable.getDate((cv.get(COL_LOCDATE) as? String) ?: "") ?: Date()
        // Each missing coordinate defaults to 0.0 on its own: location_lat = 53.5 alone gives
        // LatLng(53.5, 0.0).
        location = LatLng((cv.get("${COL_LOCATION}_lat") as? Double) ?: 0.0, (cv.get("${COL_LOCATION}_lon") as? Double) ?: 0.0)
    }
    // @formatter:on

}
