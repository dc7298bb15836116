package journey

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import app.journey.JourneyBoard
import app.journey.JourneySoundManager
import kotlin.math.abs

/**
 * Collects pairs whose first element is the visible index and ignores the second. It pushes scroll
 * position, direction and index into the tracker, then handles paging, sounds and state.
 */
internal class BoardScrollCollector(
    private val scroll: ScrollTracker,
    private val boardState: JourneyBoardState,
    private val listState: LazyListState,
    private val board: JourneyBoard,
    private val startPx: Float,
    private val endPx: Float,
    private val isShowing: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val density: Density,
    private val pageIndex: Int,
    private val sounds: JourneySoundManager,
    private val swipeStartPx: Float,
    private val swipeEndPx: Float,
    private val snapPx: Float,
    private val boundsPx: Float,
    private val expanded: MutableState<Boolean>,
    private val visible: MutableState<Boolean>,
) : FlowCollector<Pair<Int, *>> {
    override suspend fun emit(value: Pair<Int, *>) {
        val index = value.first
        val totalHeight = scrollYPx(listState, board, startPx, endPx)
        // Direction changes only when the move exceeds 2 px, so small jitter keeps the previous
        // direction.
        val delta = totalHeight - scroll.lastScrollY()
        if (abs(delta) > 2f) scroll.setScrollingDown(delta > 0)
        scroll.setScrollY(totalHeight)
        scroll.setVisibleIndex(index)
        // The page scroll runs at most once while the flag stays true, because the flag is set
        // first. Index 0 never triggers it.
        if (!readIsShowing(isShowing) && index > 0) {
            setVisibilityFlag(isShowing, true)
            scrollToPage(scroll, scope, listState, density, pageIndex, board, startPx, endPx, boardState.phase)
        }
        playScrollSoundsFor(scroll, board, density, sounds, pageIndex, totalHeight)
        updateScrollStateFor(boardState, scroll, swipeStartPx, density, swipeEndPx, snapPx, boundsPx, expanded, pageIndex, visible)
    }
}
