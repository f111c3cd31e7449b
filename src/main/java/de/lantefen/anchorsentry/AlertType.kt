/*
 * Alert kinds with integer raw values; the companion gives EnumFinder a map from each raw value to
 * its constant.
 */
package de.lantefen.anchorsentry

enum class AlertType(val rawValue: Int) {

    none(0), perimeter(1), proximity(2), battery(3);

    companion object : EnumFinder<Int, AlertType>(AlertType.values().associateBy { it.rawValue })

}
