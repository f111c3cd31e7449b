/*
 * Subclasses supply a map, and from returns the mapped entry or null if the key is absent.
 */
package de.lantefen.anchorsentry

abstract class EnumFinder<V, out E>(private val valueMap: Map<V, E>) {
    fun from(value: V) = valueMap [value]
}
