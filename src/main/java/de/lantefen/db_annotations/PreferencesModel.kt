/*
 * Parameterless class marker with source retention, so it never reaches compiled classes.
 */
package de.lantefen.db_annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class PreferencesModel()
