/*
 * Declares the Track table's schema, a timestamp that is unique per row plus a location, and adds
 * a lookup by that timestamp.
 */
package de.lantefen.anchorsentry.tables

import com.google.android.gms.maps.model.LatLng

import de.lantefen.db_annotations.DBTypes
import de.lantefen.db_annotations.SQLColumn
import de.lantefen.db_annotations.SQLTable

import java.util.Date

@SQLTable(tablename = "Track", unique = ["locdate"])
open class TrackRecord : DBTable() {
	override fun tableName(): String {
		return "Track"
	}
	@SQLColumn(caption = "Timestamp (UTC)", type = DBTypes.DATETIME, constraints = "NOTNULL UNIQUE") var locdate: Date = Date()
	@SQLColumn(caption = "Location", type = DBTypes.LATLNG, constraints = "NOTNULL") var location: LatLng = LatLng(0.0,0.0)
}

/**
 * Matches the stored text exactly, so formatDate must give the pattern setValues writes. Returns
 * null when nothing matches or fetch gives no cursor.
 */
fun Track.Companion.find(locdate: Date): Track? {
	val t = Track()
	val c = t.fetch("$COL_LOCDATE = ?", arrayOf(DBTable.formatDate(locdate)))
	return if (c != null) {
		if (c.count == 0) {
			c.close(); null
		}
		else {
			t.getValues(c); c.close(); t
		}
	} else null
}
