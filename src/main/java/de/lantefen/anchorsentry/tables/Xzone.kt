/*
 * Converts Xzone rows between XzoneRecord's fields and the Android ContentValues and Cursor forms.
 * Each LatLng field (cornernw, cornerse, center) is stored as a _lat and a _lon column. zonedate
 * is stored as millisecond text in the default time zone. find loads one row by COL__ID through
 * fetch and getValues(cursor), and setValues adds the zone columns to the base class's
 * ContentValues. A zone thus carries both a corner box and a center with a radius.
 */
package de.lantefen.anchorsentry.tables

import android.content.ContentValues
import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Date

class Xzone : XzoneRecord() {
	companion object {
		const val TABLE_NAME = "Xzone"
		const val COL_ZONEID = "zoneid"
		const val COL_ZONEDATE = "zonedate"
		const val COL_CORNERNW = "cornernw"
		const val COL_CORNERSE = "cornerse"
		const val COL_ZONENAME = "zonename"
		const val COL_CENTER = "center"
		const val COL_RADIUS = "radius"
		const val COL_COMPANION = "Companion"
		/**
		 * Returns null when fetch gives no cursor or no row has that id, and closes any cursor it
		 * got.
		 */
		fun find(rowId: Long): Xzone? {
			val t = Xzone()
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
		cv.put(COL_ZONEID, zoneid)
		cv.put(COL_ZONEDATE, SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(zonedate))
		// The corners and the center are each written as a lat/lon pair, and both getValues
		// methods read them back by the same suffixed names.
		cv.put("${COL_CORNERNW}_lat", cornernw.latitude)
		cv.put("${COL_CORNERNW}_lon", cornernw.longitude)
		cv.put("${COL_CORNERSE}_lat", cornerse.latitude)
		cv.put("${COL_CORNERSE}_lon", cornerse.longitude)
		cv.put(COL_ZONENAME, zonename)
		cv.put("${COL_CENTER}_lat", center.latitude)
		cv.put("${COL_CENTER}_lon", center.longitude)
		cv.put(COL_RADIUS, radius)
		return cv
    }

    override fun getValues(cursor: Cursor) {
		super.getValues(cursor)
		// Unlike the other columns, COL__ID is looked up without an index check, so the cursor
		// must include it.
		_id = cursor.getLong(cursor.getColumnIndex(COL__ID))
		val idxZoneid = cursor.getColumnIndex(COL_ZONEID)
		if (idxZoneid >= 0) {
			 zoneid = cursor.getInt(idxZoneid)
		}
		val idxZonedate = cursor.getColumnIndex(COL_ZONEDATE)
		if (idxZonedate >= 0) {
			val v = cursor.getString(idxZonedate)
			DBTable.getDate(v)?.let { zonedate = it }
		}
		val idxCornernwlat = cursor.getColumnIndex("${COL_CORNERNW}_lat")
		val idxCornernwlon = cursor.getColumnIndex("${COL_CORNERNW}_lon")
		// Each LatLng changes only when both of its columns exist; otherwise it keeps its current
		// value, like any absent column.
		if (idxCornernwlat >= 0 && idxCornernwlon >= 0) {
			 cornernw = LatLng(cursor.getDouble(idxCornernwlat), cursor.getDouble(idxCornernwlon))
		}
		val idxCornerselat = cursor.getColumnIndex("${COL_CORNERSE}_lat")
		val idxCornerselon = cursor.getColumnIndex("${COL_CORNERSE}_lon")
		if (idxCornerselat >= 0 && idxCornerselon >= 0) {
			 cornerse = LatLng(cursor.getDouble(idxCornerselat), cursor.getDouble(idxCornerselon))
		}
		val idxZonename = cursor.getColumnIndex(COL_ZONENAME)
		if (idxZonename >= 0) {
			val v = cursor.getString(idxZonename)
			zonename = v
		}
		val idxCenterlat = cursor.getColumnIndex("${COL_CENTER}_lat")
		val idxCenterlon = cursor.getColumnIndex("${COL_CENTER}_lon")
		if (idxCenterlat >= 0 && idxCenterlon >= 0) {
			 center = LatLng(cursor.getDouble(idxCenterlat), cursor.getDouble(idxCenterlon))
		}
		val idxRadius = cursor.getColumnIndex(COL_RADIUS)
		if (idxRadius >= 0) {
			 radius = cursor.getDouble(idxRadius)
		}
    }

    override fun getValues(cv: ContentValues) {
		super.getValues(cv)
        // Missing or differently typed values default to 0, 0.0 or empty text, and each coordinate
        // does so on its own: cornernw_lat = 10.0 alone gives LatLng(10.0, 0.0).
        _id = (cv.get(COL__ID) as? Long) ?: 0L
        zoneid = (cv.get(COL_ZONEID) as? Int) ?: 0
        zonedate = DBTable.getDate((cv.get(COL_ZONEDATE) as? String) ?: "") ?: Date()
        cornernw = LatLng((cv.get("${COL_CORNERNW}_lat") as? Double) ?: 0.0, (cv.get("${COL_CORNERNW}_lon") as? Double) ?: 0.0)
        cornerse = LatLng((cv.get("${COL_CORNERSE}_lat") as? Double) ?: 0.0, (cv.get("${COL_CORNERSE}_lon") as? Double) ?: 0.0)
        zonename = (cv.get(COL_ZONENAME) as? String) ?: ""
        center = LatLng((cv.get("${COL_CENTER}_lat") as? Double) ?: 0.0, (cv.get("${COL_CENTER}_lon") as? Double) ?: 0.0)
        radius = (cv.get(COL_RADIUS) as? Double) ?: 0.0
    }
    // @formatter:on

}
