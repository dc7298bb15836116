/*
 * Suspends while animating the pager to the given page, with zero offset so it lands exactly on
 * it.
 */
package widget.screens

import androidx.compose.foundation.pager.PagerState

internal class ScrollToPinnedWidgetAction(
    private val listState: PagerState,
    private val index: Int,
) {
    suspend fun run() {
        listState.animateScrollToPage(index, 0f)
    }
}
