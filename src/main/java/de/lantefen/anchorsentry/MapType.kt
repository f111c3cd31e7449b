/*
 * Map styles with stored integer codes; lookup by name goes through EnumFinder.
 */
package de.lantefen.anchorsentry

enum class MapType(val rawValue: Int) {
    standard(0),
    satellite(1),
    brinotor(2),
    osm(3);

    companion object : EnumFinder<String, MapType>(MapType.values().associateBy { it.name })
}
