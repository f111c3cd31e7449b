/*
 * Gives callers the activity's Context and the view that holds the map.
 */
package de.lantefen.anchorsentry

import android.content.Context
import android.view.View

interface MainActivityDelegate {
    val context: Context
    val mapPane: View
}
