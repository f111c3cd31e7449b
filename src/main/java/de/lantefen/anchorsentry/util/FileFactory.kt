/*
 * Turns document create and pick requests into opened file descriptors for a delegate. Both
 * launchers register on the delegate's fragment during construction, so the factory must be built
 * early in that fragment's lifecycle. Each callback opens the returned Uri through the content
 * resolver, for writing after creation and for reading after selection. It then hands the
 * descriptor to the delegate, or null when no Uri came back.
 */
package de.lantefen.anchorsentry.util

import android.net.Uri

class FileFactory(private val delegate: FileFactoryDelegate) {

    private val createFileLauncher = delegate.fileSelectionOwner.registerForActivityResult(
        CreateFileResultContract(),
        ::onFileCreationFinished
    )

    private val selectFileLauncher = delegate.fileSelectionOwner.registerForActivityResult(
        SelectFileResultContract(),
        ::onFileSelectionFinished
    )

    fun beginCreatingFile(createFileParams: CreateFileParams) {
        createFileLauncher.launch(createFileParams)
    }

    private fun onFileCreationFinished(fileUri: Uri?) {
        val descriptor = fileUri?.let {
            delegate.fileSelectionOwner.requireContext().contentResolver
                .openFileDescriptor(it, "w")
        }

        delegate.onFileCreated(descriptor)
    }

    fun beginSelectingFile(selectFileParams: SelectFileParams) {
        selectFileLauncher.launch(selectFileParams)
    }

    private fun onFileSelectionFinished(fileUri: Uri?) {
        val descriptor = fileUri?.let {
            delegate.fileSelectionOwner.requireContext().contentResolver
                .openFileDescriptor(it, "r")
        }

        delegate.onFileSelected(descriptor)
    }

}

fun String.normalizeCsv(): String = replace(Regex("[\";\\n]")) {
    when (it.value) {
        ";" -> '\u241C'
        "\"" -> '\u241D'
        "\n" -> '\u241E'
        else -> ""
    }.toString()
}

/**
 * Inverse of normalizeCsv, turning each of the three control pictures back into its delimiter.
 */
fun String.denormalizeCsv(): String = replace(Regex("[\\u241C\\u241D\\u241E]")) {
    when (it.value) {
        '\u241C'.toString() -> ';'
        '\u241D'.toString() -> '"'
        '\u241E'.toString() -> '\n'
        else -> ""
    }.toString()
}
