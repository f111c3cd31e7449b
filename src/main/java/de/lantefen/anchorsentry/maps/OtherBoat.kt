package de.lantefen.anchorsentry.maps

import android.location.Location
import java.util.Date

/**
 * copy() is shallow, so copies share the same mutable Location objects.
 */
data class OtherBoat(
     var userid: String,
     var location: Location,
     var anchorLocation: Location,
     var anchorRad: Double,
     var distance: Double,
     var locdate: Date,
     var newdata: Boolean,
)
