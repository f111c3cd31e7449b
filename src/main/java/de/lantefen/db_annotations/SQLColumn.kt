package de.lantefen.db_annotations

/**
 * Column of the given type; caption describes it, constraints are appended to the column ("NOTNULL",
 * "UNIQUE"). Default RUNTIME retention lets DBUtil read it through reflection.
 */
@Target(AnnotationTarget.PROPERTY)
annotation class SQLColumn(
    val caption: String,
    val type: DBTypes,
    val constraints: String = "",
)
