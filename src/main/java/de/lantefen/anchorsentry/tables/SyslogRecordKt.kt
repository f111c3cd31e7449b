@file:JvmName("SyslogRecordKt")

package de.lantefen.anchorsentry.tables

import de.lantefen.anchorsentry.addDays
import de.lantefen.anchorsentry.settings.Prefs

import java.util.Date

private var lastLogTime = 0L

fun Syslog.Companion.add(level: LogLevel, description: String, text: String) {
	val maxlevel = LogLevel.from(Prefs.logLevel)?.rawValue ?: LogLevel.error.rawValue
	// A higher rawValue is more verbose. Anything above the configured level (error when unset or
	// unknown) is dropped before touching the database.
	if (level.rawValue > maxlevel) { return }
	val rec = Syslog()
	// logdate is UNIQUE: entries logged within the same millisecond are kept 1 ms apart.
	rec.logdate = Date(maxOf(rec.logdate.time, lastLogTime + 1)).also { lastLogTime = it.time }
	rec.level = level.rawValue
	rec.description = description
	rec.text = text
	rec.insert()
	// Pruning runs off the caller's thread after every insert. It compares text, so the cutoff is
	// formatted as the stored logdate (DBTable's pattern in the default time zone).
	DBHelper.executor.submit {
		val d = Date().addDays(-Prefs.logRetention)
		DBHelper.db.execSQL("delete from syslog where logdate < ?", arrayOf(DBTable.formatDate(d)))
	}
}
