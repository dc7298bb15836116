package com.velmerel.managers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach

/** A text for the app-wide snackbar, sent by a screen that may close before it is shown. */
data class SnackbarEvent(val message: String)

/**
 * Carries snackbar texts across screens: a screen posts an event and closes, the screen shown
 * next collects [events] and shows it. The last event is kept for a collector that starts later,
 * until a collector takes it.
 */
object SnackbarDispatcher {

    private val mutableEvents = MutableSharedFlow<SnackbarEvent>(replay = 1)

    val events: Flow<SnackbarEvent> = mutableEvents.onEach { mutableEvents.resetReplayCache() }

    fun show(event: SnackbarEvent) {
        mutableEvents.tryEmit(event)
    }
}
