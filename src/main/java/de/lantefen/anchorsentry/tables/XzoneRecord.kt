/*
 * Declares the Xzone table's schema, with zoneid as the unique key, and hands out the next zone
 * id.
 */
package de.lantefen.anchorsentry.tables

import com.google.android.gms.maps.model.LatLng

import de.lantefen.db_annotations.DBTypes
import de.lantefen.db_annotations.SQLColumn
import de.lantefen.db_annotations.SQLTable

import java.util.Date

@SQLTable(tablename = "Xzone", unique = ["zoneid"])
open class XzoneRecord : DBTable() {
	companion object {
		/**
		 * Takes the highest stored zoneid plus one, so gaps are not reused: ids 1, 2 and 5 give 6.
		 * The cursor is closed after it is read.
		 */
		fun nextZoneId(): Int {
			val c = DBHelper.db.rawQuery("select max(zoneid) from xzone", null)
			var id = 1
			c?.let { it.moveToFirst(); id += it.getInt(0) }
			c.close()
			return id
		}
	}

	override fun tableName(): String {
		return "Xzone"
	}
	/**
	 * Must be unique across rows; nextZoneId gives a value above every stored one.
	 */
	@SQLColumn(caption = "Zone id", type = DBTypes.INTEGER, constraints = "NOTNULL UNIQUE") var zoneid: Int = 0
	@SQLColumn(caption = "Date/time (UTC)", type = DBTypes.DATETIME, constraints = "NOTNULL") var zonedate: Date = Date()
	@SQLColumn(caption = "North-west corner", type = DBTypes.LATLNG, constraints = "NOTNULL") var cornernw: LatLng = LatLng(0.0, 0.0)
	@SQLColumn(caption = "South-east corner", type = DBTypes.LATLNG, constraints = "NOTNULL") var cornerse: LatLng = LatLng(0.0, 0.0)
	@SQLColumn(caption = "Zone name", type = DBTypes.TEXT, constraints = "NOTNULL") var zonename: String = ""
	@SQLColumn(caption = "Center", type = DBTypes.LATLNG, constraints = "NOTNULL") var center: LatLng = LatLng(0.0, 0.0)
	@SQLColumn(caption = "Radius (in meters)", type = DBTypes.REAL, constraints = "NOTNULL") var radius: Double = 0.0
}
