package app.view.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.velmerel.managers.SettingsManager
import events.FeedEvent
import app.lanbetec.QuoteListState
import app.lanbetec.QuotePageState
import kotlinx.coroutines.launch
import feed.FeedTracker
import kotlin.math.max

/**
 * Quote feed: the paged quote list with its gestures, effects and theme background.
 */
@Composable
fun QuotesFeed(
    state: QuoteListState,
    overlayState: QuoteOverlayState = rememberFeedState(),
    intro: String? = null,
    onClose: () -> Unit = {},
    onFeedAction: (WidgetApp) -> Unit
) {
    // Remembered with no key, so the tracker keeps the onFeedAction passed on first composition
    // and never sees a later one.
    val tracker = remember { FeedTracker(onFeedAction = onFeedAction) }

    // Once faded out, the content leaves composition, so the pager position and everything
    // remembered below start over from initialPage when quotes return.
    AnimatedVisibility(
        visible = state.quotes.isNotEmpty(),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        val pagerState = rememberPagerState(
            initialPage = state.initialPage,
            pageCount = { state.quotes.size }
        )
        // Snapping never skips past the neighbouring page.
        val flingBehavior = PagerDefaults.flingBehavior(
            state = pagerState,
            pagerSnapDistance = PagerSnapDistance.atMost(0)
        )
        val scope = rememberCoroutineScope()
        val alpha = remember { Animatable(1f) }
        val pressHighlightTooltipState = rememberAlignedPopupState(onDismiss = {})
        val savedTooltipState = rememberAlignedPopupState(onDismiss = {})
        val modeTooltipState = rememberAlignedPopupState(onDismiss = {})
        val privateThemesTooltipState = rememberAlignedPopupState(onDismiss = {})
        // Runs only for a non-null intro: all four tooltips are shown before onClose is called.
        LaunchedEffect(intro) {
            if (intro == null) return@LaunchedEffect
            pressHighlightTooltipState.show()
            savedTooltipState.show()
            modeTooltipState.show()
            privateThemesTooltipState.show()
            onClose()
        }
        var pendingEvent by remember { mutableStateOf<FeedEvent?>(null) }
        var currentQuote by remember { mutableStateOf<QuotePageState?>(null) }
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        val pressScale = remember { Animatable(1f) }
        // The lambda defers reading pressScale.value to where the page calls it, so the animation
        // frames do not recompose this function.
        val pressScaleProvider = remember { { pressScale.value } }

        LaunchedEffect(isPressed) {
            pressScale.animateTo(if (isPressed) 0.95f else 1f)
        }

        // Re-read on every page change.
        val isPremium = remember(pagerState.currentPage) { SettingsManager.isPremium() }

        // Clearing the event after dispatch lets an equal event posted again change the key and
        // fire once more.
        LaunchedEffect(pendingEvent) {
            val event = pendingEvent ?: return@LaunchedEffect
            onFeedAction(WidgetApp.Event(event))
            pendingEvent = null
        }

        // Keyed on the quote only, so a change to other fields of the same quote does not rerun
        // this. If indexOf finds no match (-1), no scroll happens, but the change is still
        // reported.
        LaunchedEffect(currentQuote?.userQuote?.quote) {
            val quote = currentQuote ?: return@LaunchedEffect
            val page = state.quotes.indexOf(quote)
            if (page >= 0 && page != pagerState.currentPage) {
                pagerState.animateScrollToPage(page)
            }
            onFeedAction(WidgetApp.QuoteChanged(quote))
        }

        LaunchedEffect(pagerState.currentPage) {
            state.onPageChanged(pagerState.currentPage)
            overlayState.onPageChanged(pagerState.currentPage)
        }

        val scrollPage = overlayState.scrollRequest?.page
        LaunchedEffect(scrollPage) {
            if (scrollPage != null) {
                overlayState.consumeScrollRequest()
            }
        }

        // Collects for as long as this content stays composed, dimming the pager to 0.8 while any
        // scroll or fling runs.
        LaunchedEffect(Unit) {
            snapshotFlow { pagerState.isScrollInProgress }.collect { scrolling ->
                alpha.animateTo(if (scrolling) 0.8f else 1f)
            }
        }

        Box(modifier = Modifier.fillMaxSize()) {
            val theme = state.theme
            if (theme != null) {
                ThemeBackground(theme, Modifier.fillMaxSize())
                if (theme.hasOverlay) {
                    ThemeOverlay(theme.overlay)
                }
            }

            VerticalPager(
                state = pagerState,
                beyondViewportPageCount = 1,
                modifier = Modifier
                    .alpha(alpha.value)
                    .fillMaxSize()
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onLongClick = {
                            state.quotes.getOrNull(pagerState.currentPage)?.let { quote ->
                                tracker.trackLongPress(quote)
                                onFeedAction(WidgetApp.LongPress(quote))
                            }
                        },
                        onDoubleClick = {
                            state.quotes.getOrNull(pagerState.currentPage)?.let { tracker.trackDoubleTap(it) }
                        },
                        onClick = {
                            val next = pagerState.currentPage + 1
                            if (next < state.quotes.size) {
                                // A tap on the last page neither scrolls nor is tracked.
                                tracker.trackTap(state.quotes[pagerState.currentPage])
                                scope.launch {
                                    // scrollToPage jumps without animation, so a tap fades the
                                    // page to transparent, swaps it, then fades back in.
                                    alpha.animateTo(0f)
                                    pagerState.scrollToPage(next)
                                    alpha.animateTo(1f)
                                }
                            }
                        }
                    ),
                flingBehavior = flingBehavior
            ) { page ->
                QuotePage(
                    index = page,
                    state = state,
                    pagerState = pagerState,
                    onFeedAction = onFeedAction,
                    overlayState = overlayState,
                    tracker = tracker,
                    scale = pressScaleProvider,
                    pressHighlightTooltipState = pressHighlightTooltipState,
                    savedTooltipState = savedTooltipState,
                    modeTooltipState = modeTooltipState,
                    privateThemesTooltipState = privateThemesTooltipState,
                    isPremium = isPremium,
                    onEvent = { pendingEvent = it },
                    onQuoteChanged = { currentQuote = it }
                )
            }
        }
    }
}

@Composable
fun rememberFeedState(): QuoteOverlayState = remember { QuoteOverlayState() }

// Rises over the first 15% of the progress, holds, then falls to zero over the last 30%.
private fun fadeInOutFraction(fraction: Float): Float {
    // For example 0.075 gives 0.5.
    if (fraction < 0.15f) {
        return fraction / 0.15f
    }
    if (fraction > 0.7f) {
        // For example 0.85 gives 0.5 and 1.0 gives 0. Past 1.0 max() holds it at 0.
        return max(0.0f, (1.0f - fraction) / 0.3f)
    }
    return 1.0f
}

// Overshoots to 1.25 in the first quarter, then settles down to 0.75.
private fun overshootScale(fraction: Float): Float {
    if (fraction < 0.25f) {
        // For example 0.125 gives 0.625, and 0.25 reaches the 1.25 peak.
        return fraction / 0.25f * 1.25f
    }
    // For example 0.625 gives 1.0 and 1.0 gives 0.75.
    return 1.25f - (fraction - 0.25f) / 0.75f * 0.5f
}
