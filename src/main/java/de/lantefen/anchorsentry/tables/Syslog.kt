/*
 * Converts Syslog rows between the fields SyslogRecord declares and the Android ContentValues and
 * Cursor forms. find fetches one row by COL__ID and fills a new Syslog through getValues(cursor).
 * setValues adds the four log columns to the base class's ContentValues.
 */
package de.lantefen.anchorsentry.tables

import android.content.ContentValues
import android.database.Cursor

import java.text.SimpleDateFormat
import java.util.Date

class Syslog : SyslogRecord() {
	companion object {
		const val TABLE_NAME = "Syslog"
		const val COL_LOGDATE = "logdate"
		const val COL_LEVEL = "level"
		const val COL_DESCRIPTION = "description"
		const val COL_TEXT = "text"
		/**
		 * Returns null when fetch gives no cursor and also when no row matches, and closes any
		 * cursor it got.
		 */
		fun find(rowId: Long): Syslog? {
			val t = Syslog()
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
		// The text keeps milliseconds, which the UNIQUE logdate needs so that entries 1 ms apart
		// stay distinct.
		cv.put(COL_LOGDATE, SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(logdate))
		cv.put(COL_LEVEL, level)
		cv.put(COL_DESCRIPTION, description)
		cv.put(COL_TEXT, text)
		return cv
    }

    override fun getValues(cursor: Cursor) {
		super.getValues(cursor)
		_id = cursor.getLong(cursor.getColumnIndex(COL__ID))
		// A column missing from the cursor leaves its field's current value, and so does a logdate
		// that DBTable.getDate cannot parse.
		val idxLogdate = cursor.getColumnIndex(COL_LOGDATE)
		if (idxLogdate >= 0) {
			val v = cursor.getString(idxLogdate)
			DBTable.getDate(v)?.let { logdate = it }
		}
		val idxLevel = cursor.getColumnIndex(COL_LEVEL)
		if (idxLevel >= 0) {
			 level = cursor.getInt(idxLevel)
		}
		val idxDescription = cursor.getColumnIndex(COL_DESCRIPTION)
		if (idxDescription >= 0) {
			val v = cursor.getString(idxDescription)
			description = v
		}
		val idxText = cursor.getColumnIndex(COL_TEXT)
		if (idxText >= 0) {
			val v = cursor.getString(idxText)
			text = v
		}
    }

    override fun getValues(cv: ContentValues) {
		super.getValues(cv)
        // Absent values, or values stored under another type, fall back to 0, empty text or the
        // current time.
        _id = (cv.get(COL__ID) as? Long) ?: 0L
        logdate = DBTable.getDate((cv.get(COL_LOGDATE) as? String) ?: "") ?: Date()
        level = (cv.get(COL_LEVEL) as? Int) ?: 0
        description = (cv.get(COL_DESCRIPTION) as? String) ?: ""
        text = (cv.get(COL_TEXT) as? String) ?: ""
    }
    // @formatter:on

}
