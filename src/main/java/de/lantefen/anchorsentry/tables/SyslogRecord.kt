package de.lantefen.anchorsentry.tables

import de.lantefen.anchorsentry.addDays
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.db_annotations.DBTypes
import de.lantefen.db_annotations.SQLColumn
import de.lantefen.db_annotations.SQLTable

import java.util.Date

/**
 * logdate, not _id, is the unique key; Syslog.add keeps entries of the same millisecond apart.
 */
@SQLTable(tablename = "Syslog", unique = ["logdate"])
open class SyslogRecord : DBTable() {
	override fun tableName(): String {
		return "Syslog"
	}
	@SQLColumn(
		caption = "Log date/time (UTC)",
		type = DBTypes.DATETIME,
		constraints = "NOTNULL UNIQUE"
	) var logdate: Date = Date()
	/**
	 * New records default to error level until the caller sets one.
	 */
	@SQLColumn(caption = "Log level", type = DBTypes.INTEGER, constraints = "NOTNULL") var level: Int = LogLevel.error.rawValue
	@SQLColumn(caption = "Message", type = DBTypes.TEXT, constraints = "NOTNULL") var description: String = ""
	@SQLColumn(caption = "Detailed text", type = DBTypes.TEXT, constraints = "NOTNULL") var text: String = ""
}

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
