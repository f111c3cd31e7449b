/*
 * Two constants, startService and startUpdates; the enum itself adds no behavior.
 */
package de.lantefen.anchorsentry

enum class ServiceAction {
    startService,
    startUpdates,
}
