package journey.game

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.geometry.Offset

// Stores the position of the first press, even if it was already consumed.
private suspend fun AwaitPointerEventScope.CollectResponseStatus(feedback: MutableState<Offset?>) {
    // Suspends until a press arrives; only that first down is recorded.
    val down = awaitFirstDown(requireUnconsumed = false)
    setFeedback(feedback, down.position)
}

private fun setFeedback(feedback: MutableState<Offset?>, position: Offset) {
    feedback.value = position
}
