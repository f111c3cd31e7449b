package de.lantefen.anchorsentry

/**
 * Role this device takes on the connection; idle means none.
 */
enum class WSConnectionMode {
    idle, transmitter, receiver, proxy
}
