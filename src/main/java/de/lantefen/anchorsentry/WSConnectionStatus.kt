package de.lantefen.anchorsentry

/**
 * Ordinals follow declaration order; append new states to keep existing ordinals.
 */
enum class WSConnectionStatus {
    disconnected,
    connecting, connected,
    transmitting, reconnect, disconnecting,
    receiving, waitingForTransmitter

}
