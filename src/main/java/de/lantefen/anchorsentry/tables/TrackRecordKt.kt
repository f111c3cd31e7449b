@file:JvmName("TrackRecordKt")

package de.lantefen.anchorsentry.tables

import java.util.Date

fun Track.Companion.find(locdate: Date): Track? {
	val t = Track()
	// Matches only when formatDate produces exactly the stored text.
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
