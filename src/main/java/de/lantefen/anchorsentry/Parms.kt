/*
 * Key names for extras; code uses each entry's toString(), which is its name, as the key string.
 */
package de.lantefen.anchorsentry

enum class Parms {
    uselastpos,
    parmBearing,
    parmDistance,
    parmRadius,
    parmLoginMode,
    parmPwdMode,
    parmPwdId,
    parmCalledFromNotification,
    parmMuteAlert,
    parmLat,
    parmLon,
    parmName,
    parmComment,
    parmDate,
    parmPosition,
    parmCalledFromStart,
    isAnchorHandled,

    fragmentName,
    fragmentTitle,
    fragmentKey,
}
