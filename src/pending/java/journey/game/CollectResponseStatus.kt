package journey.game

import a1.MutableState
import b0.awaitFirstDown
import g2.AwaitPointerEventScope
import t1.Offset

// Stores the position of the first press, even if it was already consumed.
private suspend fun AwaitPointerEventScope.CollectResponseStatus(feedback: MutableState<Offset?>) {
    // Suspends until a press arrives; only that first down is recorded.
    val down = awaitFirstDown(requireUnconsumed = false)
    setFeedback(feedback, down.position)
}
