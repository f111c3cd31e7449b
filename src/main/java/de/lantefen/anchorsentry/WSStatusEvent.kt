package de.lantefen.anchorsentry

/**
 * Status line of the server connection: level picks the colours, msg is the text shown.
 */
class WSStatusEvent(val level: WSMessageLevel, val msg: String)
