/*
 * Source-only property annotation carrying an integer default and a preference name.
 */
package de.lantefen.db_annotations

@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class IntPreference(
    val defaultValue: Int,
    val preferenceName: String,
)
