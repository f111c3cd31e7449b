package de.lantefen.anchorsentry

/**
 * Pairs a result code with its message; equality compares both fields.
 */
data class WSResult (
    val resultcode: ComResultCode,
    val msg: String
)
