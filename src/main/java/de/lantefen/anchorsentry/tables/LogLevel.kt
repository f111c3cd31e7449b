/*
 * Log severities with integer codes from error 0 to debug 3, looked up by entry name.
 */
package de.lantefen.anchorsentry.tables

import de.lantefen.anchorsentry.EnumFinder

enum class LogLevel(val rawValue: Int) {
    error(0), warning(1), info(2), debug(3);
    companion object : EnumFinder<String, LogLevel>(entries.associateBy({it.name})) {

    }
}
