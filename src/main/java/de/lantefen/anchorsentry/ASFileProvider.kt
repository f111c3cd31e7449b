/*
 * Registers a FileProvider whose shareable paths come from the file_paths XML resource.
 */
package de.lantefen.anchorsentry

import androidx.core.content.FileProvider

class ASFileProvider : FileProvider(R.xml.file_paths)
