/*
 * Only providername is stored; status and extra are constructor parameters that are never kept.
 */
package de.lantefen.anchorsentry

import android.os.Bundle

class LocationServiceStatusChanged(val providername: String, status: Int, extra: Bundle)
