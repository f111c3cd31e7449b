/*
 * Lists six touch modes as plain enum constants without data or behavior.
 */
package de.lantefen.anchorsentry

enum class TouchMode {
    none,
    circle,
    anchor,
    drawing,
    place,
    pinch,
}
