package de.lantefen.anchorsentry

/**
 * tag for own messages in log
 */
val ACS = "AnchorSentry"

/**
 * how long snackbars will be shown
 */
const val SNACK_TIMER = 2000
