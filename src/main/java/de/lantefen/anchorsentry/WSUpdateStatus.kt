package de.lantefen.anchorsentry

/**
 * Holds no state; an instance carries meaning only by its type.
 */
class WSUpdateStatus {
}
