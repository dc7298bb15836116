package journey

import androidx.compose.foundation.lazy.LazyListState
import app.journey.JourneyBoard

/**
 * Function object whose inputs are fixed, so each call recomputes scroll Y from the list's current
 * state.
 */
internal class ScrollYFunction(
    private val listState: LazyListState,
    private val board: JourneyBoard,
    private val startPx: Float,
    private val endPx: Float,
) : () -> Float {
    override fun invoke(): Float = scrollYPx(listState, board, startPx, endPx)
}
