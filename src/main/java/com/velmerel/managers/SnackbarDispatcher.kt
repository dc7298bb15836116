package com.velmerel.managers

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** A text for the app-wide snackbar, sent by a screen that may close before it is shown. */
data class SnackbarEvent(val message: String)

/**
 * Carries snackbar texts across screens: a screen posts an event and closes, the screen shown
 * next collects [events] and shows it. The last event is kept for a collector that starts later.
 */
object SnackbarDispatcher {

    private val mutableEvents = MutableSharedFlow<SnackbarEvent>(replay = 1)

    val events: SharedFlow<SnackbarEvent> = mutableEvents.asSharedFlow()

    fun show(event: SnackbarEvent) {
        mutableEvents.tryEmit(event)
    }
}
