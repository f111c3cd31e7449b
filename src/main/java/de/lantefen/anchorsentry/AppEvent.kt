/*
 * Sealed set of app events; only eventMsg carries data, a message string.
 */
package de.lantefen.anchorsentry

sealed class AppEvent {
    object event: AppEvent()
    data class eventMsg(val message: String) : AppEvent()

    object lowBattery : AppEvent()
}
