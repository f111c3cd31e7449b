package de.lantefen.anchorsentry

import kotlinx.coroutines.CoroutineScope

// Coroutine block run after the version check to show the update offer
fun MainActivity.offerNewVersionFromCheck(version: String): suspend CoroutineScope.() -> Unit = {
    offerNewVersion(version)
}
