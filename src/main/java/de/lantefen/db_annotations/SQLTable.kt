/*
 * Class annotation holding a table name and an array of unique strings.
 */
package de.lantefen.db_annotations

@Target(AnnotationTarget.CLASS)
annotation class SQLTable(
    val tablename: String,
    val unique: Array<String>,
);
