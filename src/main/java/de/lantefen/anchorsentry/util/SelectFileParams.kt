/*
 * Carries the MIME type passed to FileFactory's select-file launcher.
 */
package de.lantefen.anchorsentry.util

data class SelectFileParams(val fileMimeType: String)
