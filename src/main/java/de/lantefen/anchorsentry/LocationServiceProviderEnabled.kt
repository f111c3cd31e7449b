/*
 * Holds only a provider name string and nothing else.
 */
package de.lantefen.anchorsentry

class LocationServiceProviderEnabled(val providername: String)
