/*
 * Enumerates plain action kinds; the constants carry no associated data.
 */
package de.lantefen.anchorsentry

enum class Action {
    locChanged, statusChanged, gpsDisabled, serverError, anchorState, hdgChanged, showMain, muteAlert
}
