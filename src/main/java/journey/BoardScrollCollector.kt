package journey

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.compose.ui.unit.dp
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

/**
 * Scroll facts of the journey board kept across emissions without recomposing: the offset, the
 * direction, the first visible item and the offset the last tile tick played at.
 */
internal class ScrollTracker {
    private var offsetY = 0f
    private var down = true
    private var index = 0
    private var tickY = Float.NaN

    fun lastScrollY(): Float = offsetY

    fun setScrollY(value: Float) {
        offsetY = value
    }

    fun isScrollingDown(): Boolean = down

    fun setScrollingDown(value: Boolean) {
        down = value
    }

    fun visibleIndex(): Int = index

    fun setVisibleIndex(value: Int) {
        index = value
    }

    fun lastTickY(): Float = tickY

    fun setTickY(value: Float) {
        tickY = value
    }
}

private fun readIsShowing(isShowing: MutableState<Boolean>): Boolean = isShowing.value

private fun setVisibilityFlag(isShowing: MutableState<Boolean>, value: Boolean) {
    isShowing.value = value
}

/**
 * Brings the chapter [pageIndex] to the top of the list. Item 0 is the top spacer of [startPx], so
 * the chapter is item pageIndex + 1 and starts at startPx + pageIndex * [endPx]. The board is not
 * moved while a game runs.
 */
private fun scrollToPage(
    scroll: ScrollTracker,
    scope: CoroutineScope,
    listState: LazyListState,
    density: Density,
    pageIndex: Int,
    board: JourneyBoard,
    startPx: Float,
    endPx: Float,
    phase: GameState,
) {
    if (phase != GameState.Idle || board.chapters.isEmpty()) return
    val page = pageIndex.coerceIn(0, board.chapters.lastIndex)
    scroll.setScrollY(startPx + page * endPx)
    scope.launch { listState.animateScrollToItem(page + 1) }
}

/**
 * Runs at most once per 8dp of movement. Plays a pop for each tile whose centre the top of the view
 * passed since the last tick, at most four, 50 ms apart. The first pass only records the offset.
 */
private fun playScrollSoundsFor(
    scroll: ScrollTracker,
    board: JourneyBoard,
    density: Density,
    sounds: JourneySoundManager,
    pageIndex: Int,
    totalHeight: Float,
) {
    val last = scroll.lastTickY()
    if (board.gameCount == 0 || last.isNaN()) {
        scroll.setTickY(totalHeight)
        return
    }
    if (abs(totalHeight - last) < with(density) { 8.dp.toPx() }) return
    scroll.setTickY(totalHeight)
    val gamesPerChapter = board.gamesPerChapter.coerceAtLeast(1)
    val low = minOf(last, totalHeight)
    val high = maxOf(last, totalHeight)
    val crossed = (0 until board.gameCount).count { index ->
        with(density) { JourneyLayout.gameOffsetY(index, gamesPerChapter).toPx() } in low..high
    }
    for (i in 0 until minOf(4, crossed)) {
        sounds.playPop(i * 50L)
    }
}

/**
 * The dock stays [expanded] while the board scrolls up or rests within [snapPx] of the top. The
 * jump pill ([visible]) shows while the current game's tile lies outside the band from
 * [swipeStartPx] below the top of the view to [swipeEndPx] above its bottom ([boundsPx] high);
 * the pill is left as it is while the view has no height.
 */
private fun updateScrollStateFor(
    boardState: JourneyBoardState,
    scroll: ScrollTracker,
    swipeStartPx: Float,
    density: Density,
    swipeEndPx: Float,
    snapPx: Float,
    boundsPx: Float,
    expanded: MutableState<Boolean>,
    pageIndex: Int,
    visible: MutableState<Boolean>,
) {
    val y = scroll.lastScrollY()
    val expand = !scroll.isScrollingDown() || y <= snapPx
    if (expanded.value != expand) expanded.value = expand
    if (boundsPx <= 0f) return
    val game = boardState.currentGame
    val show = if (game == null) {
        false
    } else {
        val gamesPerChapter = boardState.board.gamesPerChapter.coerceAtLeast(1)
        val tileY = with(density) { JourneyLayout.gameOffsetY(game.globalIndex, gamesPerChapter).toPx() } - y
        tileY < swipeStartPx || tileY > boundsPx - swipeEndPx
    }
    if (visible.value != show) visible.value = show
}
