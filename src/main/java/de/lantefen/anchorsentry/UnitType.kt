/*
 * Two length units with integer codes; the companion gives EnumFinder a map keyed by constant
 * name.
 */
package de.lantefen.anchorsentry

enum class UnitType(val rawValue: Int) {
    m(0),
    ft(1);

    val text: String
        get() = if (this == m) "m" else "ft"

    companion object : EnumFinder<String, UnitType>(UnitType.values().associateBy { it.name })
}
