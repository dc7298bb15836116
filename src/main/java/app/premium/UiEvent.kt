package app.premium

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Moments of the paywall screens that are announced on [events] once each time they appear, for
 * whoever observes the screens (QA automation, tests).
 */
enum class UiEvent {
    SALE_DISMISS_ALERT;

    /** Announces this moment once while the calling composable stays in composition. */
    @Composable
    fun Emit() {
        LaunchedEffect(this) { mutableEvents.tryEmit(this@UiEvent) }
    }

    companion object {
        private val mutableEvents = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)

        val events: SharedFlow<UiEvent> = mutableEvents.asSharedFlow()
    }
}
