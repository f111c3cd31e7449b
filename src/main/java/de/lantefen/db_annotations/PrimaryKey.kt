/*
 * Parameterless property marker, retained at runtime by Kotlin's default.
 */
package de.lantefen.db_annotations

@Target(AnnotationTarget.PROPERTY)
annotation class PrimaryKey();
