/*
 * Bundles the MIME type, extension and suggested name passed to the create-file launcher.
 */
package de.lantefen.anchorsentry.util

data class CreateFileParams(val fileMimeType: String, val fileExtension: String, val suggestedName: String)
