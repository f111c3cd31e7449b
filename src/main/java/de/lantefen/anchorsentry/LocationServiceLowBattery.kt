/*
 * Class without properties, so instances carry meaning by type alone.
 */
package de.lantefen.anchorsentry

class LocationServiceLowBattery
