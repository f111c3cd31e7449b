package de.lantefen.anchorsentry

/**
 * Wraps a WSResult so an error carries its code and message.
 */
class WSError(val err: WSResult) {

}
