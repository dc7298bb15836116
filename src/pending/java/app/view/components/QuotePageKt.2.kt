package app.view.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.toQuote
import com.velmerel.model.Quote
import effects.headerPoseProgress
import effects.rememberHeaderPose
import app.lanbetec.QuotePageState
import theme.themeTextColor

private val DefaultQuoteScale: () -> Float = { defaultAlpha() }

private val QuoteActionsSpacing = 40.dp

@Composable
fun QuotePage(
    quotePageState: QuotePageState,
    modifier: Modifier = Modifier,
    showBackground: Boolean = false,
    showSwipeHint: Boolean = false,
    onQuoteSwipe: () -> Float = DefaultQuoteScale,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    onSoundClick: () -> Unit,
    onInformationClick: () -> Unit,
    leftPopup: ActionPopup? = null,
    rightPopup: ActionPopup? = null,
    topPopup: ActionPopup? = null,
    bottomPopup: ActionPopup? = null,
    favoriteToggle: FavoriteToggle? = null,
    onFeedAction: ((Any?) -> Unit)? = null
) {
    // Keyed on quoteData, so the conversion runs again only when the quote data itself changes,
    // not on every recomposition.
    val quote: Quote = remember(quotePageState.quoteData) {
        quotePageState.quoteData.toQuote()
    }

    // Insets come in pixels and are converted to Dp so they can be added to the dp paddings and
    // offsets below.
    val navigationBarBottom = WindowInsets.navigationBars.getBottom(LocalDensity.current)
    val navigationBarHeight = with(LocalDensity.current) { navigationBarBottom.toDp() }
    val density = LocalDensity.current
    val statusBarHeight = with(density) { WindowInsets.statusBars.getTop(density).toDp() }

    val composableTheme = quotePageState.theme
    val headerEraPose = composableTheme.rememberHeaderPose()

    rememberMomentPose(themeTextColor(quotePageState.theme))

    // Periodically nudges the page upwards to hint that it can be swiped.
    val swipeHintOffset = if (showSwipeHint) {
        val transition = rememberInfiniteTransition()
        transition.animateValue(
            initialValue = 0.dp,
            targetValue = (-24).dp,
            typeConverter = Dp.VectorConverter,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    // Each 6000 ms cycle holds at 0 dp until 5000 ms, rises to -24 dp by 5250 ms
                    // and is back at 0 dp by 5500 ms. That gives one 500 ms nudge every 6 s, and
                    // the restart is seamless because both ends are 0 dp.
                    durationMillis = 6000
                    0.dp at 0
                    0.dp at 5000
                    (-24).dp at 5250
                    0.dp at 5500
                    0.dp at 6000
                },
                repeatMode = RepeatMode.Restart
            )
        ).value
    } else {
        // With the hint off, no infinite transition is created and the page never moves.
        0.dp
    }

    Box(modifier = modifier) {
        // Background layers come first so they draw beneath the quote. The image draws over the
        // ClockSphere.
        if (quotePageState.isBackgroundVisible) {
            ClockSphere(composableTheme, Modifier.fillMaxSize(), showBackground = showBackground)
            if (composableTheme.hasBackgroundImage) {
                EraBackground(composableTheme.backgroundUrl)
            }
        }

        val quoteContent: @Composable (Dp) -> Unit = { horizontalPadding ->
            Column(
                modifier = Modifier.graphicsLayer {
                    // The scale is read inside the graphicsLayer block, so a changing swipe value
                    // only updates the layer and does not recompose the Column or QuoteText.
                    val scale = onQuoteSwipe()
                    scaleX = scale
                    scaleY = scale
                },
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val pageTheme = quotePageState.theme
                val fontName = quotePageState.fontName
                QuoteText(
                    quote,
                    pageTheme,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding)
                        .testTag("main.text.quote"),
                    fontName,
                    onSoundClick,
                    quotePageState.textSettings
                )
            }
        }

        val actionsContent: @Composable (Modifier) -> Unit = { actionsModifier ->
            QuoteActions(
                composableTheme,
                quotePageState,
                leftPopup,
                rightPopup,
                topPopup,
                bottomPopup,
                onFavoriteClick,
                onCollectionClick,
                onShareClick,
                onInformationClick,
                favoriteToggle,
                onFeedAction,
                actionsModifier
            )
        }

        // Without a header pose, the layout falls back to centered or bottom-anchored actions.
        // Otherwise the pose layout gets both inset-adjusted paddings.
        if (headerEraPose == null) {
            if (isCenteredLayout()) {
                Column(
                    modifier = modifier.offset(y = swipeHintOffset),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    quoteContent(16.dp)
                    Spacer(Modifier.height(QuoteActionsSpacing))
                    actionsContent(Modifier)
                }
            } else {
                Box(modifier = modifier.offset(y = swipeHintOffset)) {
                    quoteContent(16.dp)
                    actionsContent(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .offset(y = -(120.dp + navigationBarHeight))
                    )
                }
            }
        } else {
            QuotePoseLayout(
                headerEraPose,
                composableTheme.headerPoseProgress(),
                statusBarHeight + QuoteTopPadding,
                QuoteBottomPadding + navigationBarHeight,
                isCenteredLayout(),
                modifier.offset(y = swipeHintOffset),
                { quoteContent(16.dp) },
                { actionsContent(Modifier) }
            )
        }

        // The hint is a sibling of the offset layouts, so it stays still while the page nudges. At
        // 90 dp above the navigation bar it sits 30 dp below the 120 dp actions row of the
        // non-centered layout.
        if (showSwipeHint) {
            SwipeHintRow(
                themeTextColor(composableTheme),
                Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = -(90.dp + navigationBarHeight))
            )
        }
    }
}
