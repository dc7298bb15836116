/*
 * Turns a pointer release or a pager drag into an action. collectWith waits inside a pointer-input
 * scope for the gesture to end, and fires onDone only while the shared pressed flag is still set.
 * The companion invoke sends the pager's interactions through MappedFlow, which keeps only drag
 * starts, into FlowEmitter, which pulses the scale animation.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Waits for the pointer to be released; if the state is still pressed, clears it,
 * consumes the change and invokes the callback.
 */
class FlowCollectContinuation(private val onDone: () -> Unit, private val state: MutableState<Boolean>) {
    suspend fun AwaitPointerEventScope.collectWith() {
        val change = waitForUpOrCancellation()
        // A null change means the gesture ended without a valid release, and a false flag means
        // the press was already cleared, so in either case nothing fires.
        if (change != null && isPressed(state)) {
            setPressedState(state, false)
            change.consume()
            onDone()
        }
    }

    companion object {
        suspend operator fun invoke(pagerState: PagerState, scaleAnimatable: Animatable<Float, AnimationVector1D>) {
            MappedFlow(
                pagerState.interactionSource.interactions
            ).collect(
                FlowEmitter(pagerState, scaleAnimatable)
            )
        }
    }
}

private fun isPressed(state: MutableState<Boolean>): Boolean = state.value

private fun setPressedState(state: MutableState<Boolean>, pressed: Boolean) {
    state.value = pressed
}
