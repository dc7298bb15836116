package app.view.components

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Waits for the pointer to be released; if the state is still pressed, clears it,
 * consumes the change and invokes the callback.
 */
class FlowCollectContinuation(private val onDone: () -> Unit, private val state: MutableState<Boolean>) {
    suspend fun collectWith(scope: AwaitPointerEventScope) {
        val change = scope.waitForUpOrCancellation()
        // A null change means the gesture was cancelled, so the callback is skipped. Clearing the
        // state first stops a later release from firing again.
        if (change != null && isPressed(state)) {
            setPressedState(state, false)
            change.consume()
            onDone()
        }
    }
}
