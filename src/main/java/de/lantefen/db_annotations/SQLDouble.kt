/*
 * Property annotation with no parameters, kept until runtime by default.
 */
package de.lantefen.db_annotations

@Target(AnnotationTarget.PROPERTY)
annotation class SQLDouble();
