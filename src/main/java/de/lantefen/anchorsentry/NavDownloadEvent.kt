package de.lantefen.anchorsentry

/**
 * Status of a Brinotor chart download, posted by MapsBrinotorFragment and shown by
 * MainActivity.showDownloadStatus; isError selects the error colours.
 */
class NavDownloadEvent(val text: String, val isError: Boolean)
