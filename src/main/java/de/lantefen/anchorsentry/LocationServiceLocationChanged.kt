/*
 * Wraps a single Location object and carries no other data.
 */
package de.lantefen.anchorsentry

import android.location.Location

class LocationServiceLocationChanged(val newLocation: Location)
