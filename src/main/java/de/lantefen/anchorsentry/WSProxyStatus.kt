package de.lantefen.anchorsentry

/**
 * Ordinals follow declaration order; append new states at the end.
 */
enum class WSProxyStatus {
    disabled, inactive, active, connecting
}
