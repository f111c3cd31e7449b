@file:JvmName("SyslogRecordKt")

package de.lantefen.anchorsentry.tables

import de.lantefen.anchorsentry.addDays
import de.lantefen.anchorsentry.utcString
import de.lantefen.anchorsentry.settings.Prefs

import java.util.Date

fun Syslog.Companion.add(level: LogLevel, description: String, text: String) {
	val maxlevel = LogLevel.from(Prefs.logLevel)?.rawValue ?: LogLevel.error.rawValue
	// A higher rawValue is more verbose. Anything above the configured level (error when unset or
	// unknown) is dropped before touching the database.
	if (level.rawValue > maxlevel) { return }
	val rec = Syslog()
	rec.level = level.rawValue
	rec.description = description
	rec.text = text
	rec.insert()
	// Pruning runs off the caller's thread after every insert. It compares text, so utcString and
	// the stored logdate must share one sortable format.
	DBHelper.executor.submit {
		val d = Date().addDays(-Prefs.logRetention)
		DBHelper.db.execSQL("delete from syslog where logdate < ?", arrayOf(d.utcString()))
	}
}
