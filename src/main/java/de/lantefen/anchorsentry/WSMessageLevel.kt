package de.lantefen.anchorsentry

/**
 * Declared from none to error, so ordinals grow with severity.
 */
enum class WSMessageLevel {
    none, info, warning, error,
}
