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

/**
 * The list position as one pixel offset from the top of the board's content. Item 0 is the top
 * spacer of [startPx]; every later item is one chapter of [endPx].
 */
internal fun scrollYPx(listState: LazyListState, board: JourneyBoard, startPx: Float, endPx: Float): Float {
    val firstIndex = listState.firstVisibleItemIndex
    val firstOffset = listState.firstVisibleItemScrollOffset.toFloat()
    if (firstIndex == 0) return firstOffset
    val chaptersAbove = if (firstIndex <= board.chapters.size) firstIndex - 1 else board.chapters.size
    return startPx + chaptersAbove * endPx + firstOffset
}
