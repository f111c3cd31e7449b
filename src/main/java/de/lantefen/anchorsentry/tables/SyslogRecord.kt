package de.lantefen.anchorsentry.tables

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
