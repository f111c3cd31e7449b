package de.lantefen.db_annotations

/**
 * Column types of SQLColumn with their SQLite type; LATLNG becomes a _lat and a _lon column.
 */
enum class DBTypes(val sqlType: String) {
    TEXT("text"), INTEGER("integer"), REAL("real"), DATETIME("text"), LATLNG("location")
}
