/*
 * Broadcasts AppEvents through a shared flow with no replay or buffer. emit suspends until every
 * current subscriber takes the event, and an event emitted with no subscribers is lost.
 */
package de.lantefen.anchorsentry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppEventBus {
    private val _eventFlow = MutableSharedFlow<AppEvent>()

    /**
     * Cancelling the returned Job ends this subscription.
     */
    fun subscribe(scope: CoroutineScope, block: suspend (value: AppEvent) -> Unit): Job {
        return _eventFlow.onEach(block).launchIn(scope)
    }

    suspend fun emit(appEvent: AppEvent) {
        _eventFlow.emit(appEvent)
    }
}
