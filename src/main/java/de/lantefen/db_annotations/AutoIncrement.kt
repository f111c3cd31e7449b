/*
 * Parameterless property marker; no retention is set, so Kotlin's default keeps it visible at
 * runtime.
 */
package de.lantefen.db_annotations

@Target(AnnotationTarget.PROPERTY)
annotation class AutoIncrement();
