/*
 * Builds the quote feed screen in Compose. QuotesFeed hosts a vertical pager of QuotePageState
 * items, and each page passes through a private QuotePage into the public QuotePage, which draws
 * the theme background, the scaled quote text, the actions row and an optional swipe hint. When
 * the theme has a header pose, QuotePoseLayout hands measuring to measurePosedFeed. That function
 * searches for a font scale that fits a box, then places the quote rotated with the actions below
 * it; without a pose, plain columns are used. Button taps flow back up as FeedTracker events and
 * as FeedEvent or FeedAction callbacks, many of them through the pendingEvent and currentQuote
 * states that QuotesFeed's effects forward. The feed shares one press-scale animation and four
 * tooltip states among its pages and hands them only to the page on screen.
 */
package app.view.components

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.HexColorUtils
import app.utils.logDebug
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.velmerel.managers.toQuote
import com.velmerel.model.Quote
import effects.headerPoseProgress
import effects.rememberHeaderPose
import app.lanbetec.QuotePageState
import app.quote.model.themeTextColor
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.draw.alpha
import com.velmerel.managers.SettingsManager
import app.feed3.FeedEvent
import app.lanbetec.QuoteListState
import kotlinx.coroutines.launch
import feed.FeedTracker
import kotlin.math.max
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.text.TextStyle
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.animation.AnimatedVisibilityScope
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieDynamicProperties
import ads.AdsManager
import app.feed3.FeedState
import app.model.isFirstSwipe
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.quote.model.textColor
import app.utils.ColorValue
import app.utils.toAndroidColor
import app.view.components.ThemeComponents.Companion.ThemeBackground
import androidx.compose.foundation.pager.PagerScope
import app.ui.resolveColor
import app.viewmodel.FeedViewModel
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuotesManager
import com.velmerel.model.FirebaseAd
import java.util.HashMap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import app.canvas.BoxLayoutCalculator
import app.quote.layout.FontScaleSearch
import app.quote.layout.fittedRotation
import app.quote.layout.rotatedBounds
import app.canvas.QuotePlacement
import app.canvas.BoxedBlockLayout
import app.canvas.FreeSpace
import app.quote.model.toRangeOrNull
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Row
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper
import app.model.AdFormat
import app.quote.model.fontColor

/**
 * Flavor keys for which isCenteredLayout picks the centered column; the check compares them
 * against a literal flavor string, not a value read at run time.
 */
private val featuredAppKeys: Set<String> = setOf("motivation", "iam", "biblewidgets")

// The featured apps center the quote with its actions right below it.
private fun isCenteredLayout(): Boolean {
    // Build flavor of the app
    val widgetFlavor: String = "facts"
    // With the flavor fixed to "facts", which is not in featuredAppKeys, this returns false.
    // QuotePage therefore uses the top-padded column and passes false as QuotePoseLayout's visible
    // argument.
    return featuredAppKeys.contains(widgetFlavor)
}

// Progress provider that always reports a fully visible state
private val FullProgress: () -> Float = { 1.0f }

/**
 * Six flavor keys, a superset of featuredAppKeys; the flavor branches further down compare against
 * their own literal lists.
 */
private val supportedAppKeys: Set<String> = setOf(
    "biblewidgets", "vocabulary", "silbo", "iam", "motivation",
    "facts"
)

private val ControlSize = 40.dp
private val ContentPadding = 24.dp
/**
 * Added to the status-bar height to form the top padding of the quote area, in both the column
 * layout and the pose layout.
 */
internal val TopInset = 88.dp
/**
 * Added to the navigation-bar height and handed to the pose layout, which reserves that much space
 * below the actions row.
 */
internal val BottomInset = 88.dp
private val PanelHeight = 216.dp

/**
 * Uses the CSS ease-out control points, so the curve ends flat and motion slows into its end
 * value.
 */
private val EaseOut = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)

/**
 * Spring presets: a lower dampingRatio bounces more, and a higher stiffness settles faster.
 * QuickSpring is both the stiffest and the bounciest of the four.
 */
private val QuickSpring: SpringSpec<Float> = spring(dampingRatio = 0.45f, stiffness = 816.0f)
private val GentleSpring: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 273.0f)
private val MediumSpring: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 632.0f)
private val SlowSpring: SpringSpec<Float> = spring(dampingRatio = 0.72f, stiffness = 386.0f)

private val ButtonSize = 44.dp

// Icon shown inside the first quote action button
@Composable
private fun QuoteActionIcon(tint: Color) {
    // Drawn at 36 dp, the same icon size used by every action button in this file.
    Icon(
        painter = painterResource(R.drawable.ic_quote_action),
        contentDescription = "Icon",
        modifier = Modifier.size(36.dp),
        tint = tint,
    )
}

// Hint text that stays dim and briefly pulses to full opacity every six seconds
@Composable
fun AnimatedSwipeUpText(color: Color, modifier: Modifier = Modifier) {
    // The transition is remembered, so the pulse keeps its phase across recompositions and
    // restarts only when the text leaves and re-enters composition.
    val transition = rememberInfiniteTransition()
    val alpha by transition.animateFloat(
        initialValue = 0.2f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Timeline: alpha holds 0.2 from 0 to 5000 ms, climbs to 1.0 by 5500 ms and drops
                // back to 0.2 at 6000 ms. Restart then jumps to the first keyframe, which has the
                // same 0.2, so no jump is visible.
                durationMillis = 6000
                0.2f at 0
                0.2f at 5000
                1.0f at 5500
                0.2f at 6000
            },
            repeatMode = RepeatMode.Restart,
        ),
    )
    // Only the alpha of the given color is replaced, so the hue comes from the caller; QuotePage
    // passes the theme's text color.
    Text(
        text = stringResource(R.string.swipe_up_hint),
        modifier = modifier,
        color = color.copy(alpha = alpha),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption,
    )
}

/**
 * Share button with a fixed test tag; a 48 dp touch target wraps the 36 dp icon.
 */
@Composable
private fun ShareActionButton(onClick: () -> Unit, tint: Color) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp).testTag("main.action.share"),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = "Icon",
            modifier = Modifier.size(36.dp),
            tint = tint,
        )
    }
}

/**
 * Favorite button wrapped in FavoriteButtonReaction, which receives the same toggle state and
 * tint. When onPositioned is given, it is called with the button's coordinates whenever the global
 * position may have changed, so a caller can anchor effects to the button.
 */
@Composable
private fun FavoriteActionButton(
    anchorState: FavoriteToggle?,
    tint: Color,
    onClick: () -> Unit,
    onPositioned: ((LayoutCoordinates) -> Unit)?,
    icon: Painter,
) {
    FavoriteButtonReaction(anchorState, tint) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(48.dp)
                .testTag("main.action.favorite")
                .onGloballyPositioned { onPositioned?.invoke(it) },
        ) {
            Icon(
                painter = icon,
                contentDescription = "Icon",
                modifier = Modifier.size(36.dp),
                tint = tint,
            )
        }
    }
}

// Applies edge-to-edge system bar styling to the hosting activity based on the background color
@Composable
fun EdgeToEdgeController(color: Color) {
    // Walks outward through the ContextWrapper chain via baseContext until it reaches a
    // BaseActivity. Reaching a context that is not a ContextWrapper throws, so this must be
    // composed inside such an activity.
    var context: Context = LocalContext.current
    while (true) {
        if (context !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (context is BaseActivity) {
            // Light backgrounds get SystemBarStyle.light, which is meant for light content, and
            // dark ones get SystemBarStyle.dark. Both use transparent scrims, so the background
            // shows through the bars.
            val isLight = HexColorUtils.isLightColor(color.toArgb())
            // Keyed on isLight only, so the style is rebuilt and logged only when the color
            // crosses between light and dark. derivedStateOf reads no snapshot state here, so it
            // computes once per key.
            val barStyle by remember(isLight) {
                derivedStateOf {
                    if (!isLight) {
                        logDebug("EdgeToEdgeController", "dark")
                        SystemBarStyle.dark(Color.Transparent.toArgb())
                    } else {
                        logDebug("EdgeToEdgeController", "light")
                        SystemBarStyle.light(Color.Transparent.toArgb(), Color.Transparent.toArgb())
                    }
                }
            }
            // The same style is applied to both the status bar and the navigation bar. This call
            // runs on every recomposition of this composable, not only when the style changes.
            context.enableEdgeToEdge(barStyle, barStyle)
            break
        }
        context = context.baseContext
    }
}

/**
 * Collection button with its own test tag; the caller chooses the icon painter, for example to
 * show the added or not-added state.
 */
@Composable
private fun CollectionActionButton(onClick: () -> Unit, icon: Painter, tint: Color) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp).testTag("main.action.collection"),
    ) {
        Icon(
            painter = icon,
            contentDescription = "Icon",
            modifier = Modifier.size(36.dp),
            tint = tint,
        )
    }
}



/**
 * Default value for QuotePage's onQuoteSwipe; it returns whatever defaultAlpha() yields, read each
 * time the layer is drawn.
 */
private val DefaultQuoteScale: () -> Float = { defaultAlpha() }

/**
 * Gap between the quote and the actions row in the centered column layout.
 */
private val QuoteActionsSpacing = 40.dp

/**
 * Renders one quote page: an optional theme background, the quote text scaled by onQuoteSwipe, the
 * actions row and, optionally, the swipe hint. The theme's header pose chooses the layout. With no
 * pose, the quote and actions go into a Column; with a pose, QuotePoseLayout measures, fits and
 * rotates them.
 */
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
    onFeedAction: ((FeedEvent) -> Unit)? = null
) {
    // The conversion to Quote runs again only when the page's quote value changes, not on every
    // recomposition.
    val quote: Quote = remember(quotePageState.quote) {
        quotePageState.quote.toQuote()
    }

    // The navigation-bar inset is read in pixels and converted to dp; it lifts the actions and the
    // swipe hint above the system bar.
    val navigationBarBottom = WindowInsets.navigationBars.getBottom(LocalDensity.current)
    val navigationBarHeight = with(LocalDensity.current) { navigationBarBottom.toDp() }
    val density = LocalDensity.current
    // The top padding of the quote area is this height plus TopInset; for example, a 24 dp status
    // bar gives 24 + 88 = 112 dp.
    val statusBarHeight = with(density) { WindowInsets.statusBars.getTop(density).toDp() }

    val composableTheme = quotePageState.theme
    // A null pose selects the Column layouts below; a non-null pose goes to QuotePoseLayout
    // together with the theme's pose progress.
    val headerEraPose = composableTheme.rememberHeaderPose()

    // Periodically nudges the page upwards to hint that it can be swiped.
    val swipeHintOffset = if (showSwipeHint) {
        // Timeline: the offset is 0 for 5000 ms, reaches -24 dp at 5250 ms, is back at 0 by 5500
        // ms and holds until 6000 ms, then restarts. Reading .value here subscribes the page, so
        // it recomposes on each animation frame.
        val transition = rememberInfiniteTransition()
        transition.animateValue(
            initialValue = 0.dp,
            targetValue = (-24).dp,
            typeConverter = Dp.VectorConverter,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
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
        0.dp
    }

    Box(modifier = modifier) {
        // Background layers come first so they draw beneath the quote.
        if (quotePageState.renderBackground) {
            // The video background plays only when showBackground is set; QuotesFeed passes the
            // premium flag for it.
            ThemeBackground(composableTheme, Modifier.fillMaxSize(), playVideo = showBackground)
        }

        // Shared quote slot called with the horizontal padding; every layout branch below calls it
        // with 16 dp.
        val quoteContent: @Composable (Dp) -> Unit = { horizontalPadding ->
            Column(
                modifier = Modifier.graphicsLayer {
                    // The scale is read inside the graphicsLayer block, so a changing onQuoteSwipe
                    // value only updates the layer and does not recompose the text.
                    val scale = onQuoteSwipe()
                    scaleX = scale
                    scaleY = scale
                },
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val pageTheme = quotePageState.theme
                val fontName = quotePageState.fontName
                // onSoundClick is handed to ThemeText; the actions row receives no sound callback.
                ThemeComponents.ThemeText(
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

        // Shared actions slot; the caller supplies the modifier. The popups are passed by
        // position, so leftPopup anchors on favorite, rightPopup on share, topPopup on collection
        // and bottomPopup on information.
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

        if (headerEraPose == null) {
            // With the flavor fixed as in isCenteredLayout, this is false, and the top-padded
            // column below is used.
            if (isCenteredLayout()) {
                // Quote and actions are stacked and centered as one group, separated by
                // QuoteActionsSpacing.
                Column(
                    modifier = Modifier.fillMaxSize().offset(y = swipeHintOffset),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    quoteContent(16.dp)
                    Spacer(Modifier.height(QuoteActionsSpacing))
                    actionsContent(Modifier)
                }
            } else {
                // The quote is centred in the page's quote area, below the status bar and above
                // the actions row, as the pose layout places it.
                Column(modifier = Modifier.fillMaxSize().offset(y = swipeHintOffset)) {
                    // weight(1f) gives the quote box all the height the actions row does not take.
                    // The actions therefore sit at the bottom, with 120 dp plus the navigation bar
                    // below them.
                    Box(
                        Modifier.weight(1f).fillMaxWidth().padding(top = statusBarHeight + TopInset),
                        contentAlignment = Alignment.Center,
                    ) { quoteContent(16.dp) }
                    actionsContent(Modifier.padding(bottom = 120.dp + navigationBarHeight))
                }
            }
        } else {
            // Arguments are passed by position: the top padding goes in as rotation, the bottom
            // inset as alpha and the centered flag as visible. measurePosedFeed then reads them as
            // topPadding, bottomPadding and showChooser. The quote slot is containerContent, and
            // the actions slot is content.
            QuotePoseLayout(
                headerEraPose,
                composableTheme.headerPoseProgress(),
                statusBarHeight + TopInset,
                BottomInset + navigationBarHeight,
                isCenteredLayout(),
                Modifier.fillMaxSize().offset(y = swipeHintOffset),
                { quoteContent(16.dp) },
                { actionsContent(Modifier) }
            )
        }

        if (showSwipeHint) {
            // The hint sits 90 dp plus the navigation-bar height above the bottom edge, in the
            // theme's text color.
            AnimatedSwipeUpText(
                themeTextColor(composableTheme),
                Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = -(90.dp + navigationBarHeight))
            )
        }
    }
}



/**
 * Quote feed: the paged quote list with its gestures, effects and theme background.
 */
@Composable
fun QuotesFeed(
    state: QuoteListState,
    overlayState: QuoteOverlayState = rememberFeedState(),
    intro: String? = null,
    onClose: () -> Unit = {},
    onFeedAction: (FeedAction) -> Unit
) {
    // Taps, long presses and double taps report through this tracker, which forwards navigation
    // targets as FeedAction.Navigation. It is created once, for the lifetime of the feed.
    val tracker = remember { FeedTracker(target = { onFeedAction(FeedAction.Navigation(it)) }) }

    // The pager fades in once the list has quotes and fades out when the list empties. The pager
    // state, effects and tooltip states inside exist only while it is visible.
    AnimatedVisibility(
        visible = state.quotes.isNotEmpty(),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // pageCount is a lambda, so the pager follows size changes in state.quotes without needing
        // a new state. initialPage is used only when the state is first created.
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
        // Pager opacity: dimmed to 0.8 while scrolling, and faded to 0 and back around a tap that
        // advances the page.
        val alpha = remember { Animatable(1f) }
        // Four tooltip states shared by all pages. Only the current page receives them, so each
        // tooltip anchors on one page at a time.
        val pressHighlightTooltipState = rememberAlignedPopupState(onDismiss = {})
        val savedTooltipState = rememberAlignedPopupState(onDismiss = {})
        val modeTooltipState = rememberAlignedPopupState(onDismiss = {})
        val privateThemesTooltipState = rememberAlignedPopupState(onDismiss = {})
        // Runs when intro changes to a non-null value: it shows the four tooltips in this order
        // and then calls onClose. A null intro does nothing.
        LaunchedEffect(intro) {
            if (intro == null) return@LaunchedEffect
            pressHighlightTooltipState.show()
            savedTooltipState.show()
            modeTooltipState.show()
            privateThemesTooltipState.show()
            onClose()
        }
        // Page callbacks write into these two states instead of calling out directly; the
        // LaunchedEffects below react to the writes.
        var pendingEvent by remember { mutableStateOf<FeedEvent?>(null) }
        var currentQuote by remember { mutableStateOf<QuotePageState?>(null) }
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        // Pressing anywhere on the pager animates this to 0.95, and releasing animates it back to
        // 1. pressScaleProvider reads it lazily, so only the current page's layer follows it.
        val pressScale = remember { Animatable(1f) }
        val pressScaleProvider = remember { { pressScale.value } }

        LaunchedEffect(isPressed) {
            pressScale.animateTo(if (isPressed) 0.95f else 1f)
        }

        // Re-read on every page change.
        val isPremium = remember(pagerState.currentPage) { SettingsManager.isPremium() }

        // Forwards one event and then clears the slot, so the same event posted again later fires
        // again. An equal event written while one is still pending does not restart the effect.
        LaunchedEffect(pendingEvent) {
            val event = pendingEvent ?: return@LaunchedEffect
            onFeedAction(FeedAction.Event(event))
            pendingEvent = null
        }

        // Keyed on the inner quote, so writing a page with the same quote again does not re-run
        // the effect. If the page is in the list but not on screen, the pager scrolls to it first.
        // A page missing from the list (index -1) is reported without scrolling, and QuoteChanged
        // is sent in every case.
        LaunchedEffect(currentQuote?.userQuote?.quote) {
            val quote = currentQuote ?: return@LaunchedEffect
            val page = state.quotes.indexOf(quote)
            if (page >= 0 && page != pagerState.currentPage) {
                pagerState.animateScrollToPage(page)
            }
            onFeedAction(FeedAction.QuoteChanged(quote))
        }

        // Both the list state and the overlay are told the new page each time currentPage changes.
        LaunchedEffect(pagerState.currentPage) {
            state.onPageChanged(pagerState.currentPage)
            overlayState.onPageChanged(pagerState.currentPage)
        }

        // A scroll request from the overlay is animated to and then consumed; the effect re-keys
        // on the requested page number.
        val scrollPage = overlayState.scrollRequest?.page
        LaunchedEffect(scrollPage) {
            if (scrollPage != null) {
                pagerState.animateScrollToPage(scrollPage)
                overlayState.consumeScrollRequest()
            }
        }

        // Collects for the pager's whole lifetime; each change of isScrollInProgress animates
        // alpha to 0.8 or back to 1.
        LaunchedEffect(Unit) {
            snapshotFlow { pagerState.isScrollInProgress }.collect { scrolling ->
                alpha.animateTo(if (scrolling) 0.8f else 1f)
            }
        }

        Box(modifier = Modifier.fillMaxSize()) {
            val theme = state.theme
            // The feed-level background lies under the pager; individual pages draw their own only
            // when their renderBackground is set.
            if (theme != null) {
                ThemeBackground(theme, Modifier.fillMaxSize())
            }

            // One page beyond the viewport on each side is composed ahead, so neighbours are ready
            // before a swipe reaches them.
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
                                // A long press sends the tracker event first and then
                                // FeedAction.LongPress. getOrNull skips both when currentPage
                                // falls outside the list.
                                onFeedAction(FeedAction.LongPress(quote))
                            }
                        },
                        onDoubleClick = {
                            state.quotes.getOrNull(pagerState.currentPage)?.let { tracker.trackDoubleTap(it) }
                        },
                        onClick = {
                            val next = pagerState.currentPage + 1
                            if (next < state.quotes.size) {
                                // A tap advances one page: fade to 0, jump without animation, fade
                                // back to 1. On the last page, for example page 4 of 5, next is 5,
                                // which is not below the size, so the tap is neither acted on nor
                                // tracked.
                                tracker.trackTap(state.quotes[pagerState.currentPage])
                                scope.launch {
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

/**
 * Page [index] of [QuotesFeed]: its quote, with the actions tracked and reported to the feed. Only
 * the page on screen follows the press scale and gets the tooltips.
 */
@Composable
private fun QuotePage(
    index: Int,
    state: QuoteListState,
    pagerState: PagerState,
    onFeedAction: (FeedAction) -> Unit,
    overlayState: QuoteOverlayState,
    tracker: FeedTracker,
    scale: () -> Float,
    pressHighlightTooltipState: AlignedPopupState,
    savedTooltipState: AlignedPopupState,
    modeTooltipState: AlignedPopupState,
    privateThemesTooltipState: AlignedPopupState,
    isPremium: Boolean,
    onEvent: (FeedEvent) -> Unit,
    onQuoteChanged: (QuotePageState) -> Unit,
) {
    // The page is looked up by index on each composition, so when the list changes, the same pager
    // slot shows the new item at that index.
    val page = state.quotes[index]
    // isCurrent decides which scale provider the page gets and whether it receives the tooltips.
    // Off-screen pages use otherPageScaleProvider and get null popups.
    val isCurrent = pagerState.currentPage == index
    // Favorite records a PageShown event and posts a BookmarkAggregator event. Collection and
    // share record PageOpened and PageToggled, then mark the page as the current quote. Sound only
    // marks the page. Information navigates through onFeedItemClick.
    QuotePage(
        quotePageState = page,
        modifier = Modifier.fillMaxSize().onGloballyPositioned { reportCoordinates(overlayState, page, it) },
        showBackground = isPremium,
        onQuoteSwipe = if (isCurrent) scale else otherPageScaleProvider,
        onFavoriteClick = {
            tracker.addFirstAction(page)
            onEvent(FeedEvent.BookmarkAggregator(page.quote))
        },
        onCollectionClick = {
            tracker.addDismissAction(page)
            onQuoteChanged(page)
        },
        onShareClick = {
            tracker.addSecondAction(page)
            onQuoteChanged(page)
        },
        onSoundClick = { onQuoteChanged(page) },
        onInformationClick = { onFeedItemClick({ onFeedAction(FeedAction.Navigation(it as NavigationEvent)) }, page) },
        leftPopup = if (isCurrent) savedTooltipState else null,
        rightPopup = if (isCurrent) pressHighlightTooltipState else null,
        topPopup = if (isCurrent) privateThemesTooltipState else null,
        bottomPopup = if (isCurrent) modeTooltipState else null,
        onFeedAction = onEvent,
    )
}

// Tap, long press and double tap on the feed are tracked as the tracker's page events.
private fun FeedTracker.trackTap(quote: QuotePageState) = onFeedEvent(NavigationEvent.PageReplaced(quote, false))

/**
 * Long press and double tap send events with forced set; a tap sends PageReplaced with false as
 * its second argument.
 */
private fun FeedTracker.trackLongPress(quote: QuotePageState) = onFeedEvent(NavigationEvent.PageToggled(quote, forced = true))

private fun FeedTracker.trackDoubleTap(quote: QuotePageState) = onFeedEvent(NavigationEvent.PageShown(quote, forced = true))

/**
 * One QuoteOverlayState per call site, kept across recompositions; QuotesFeed uses it as the
 * default overlayState.
 */
@Composable
fun rememberFeedState(): QuoteOverlayState = remember { QuoteOverlayState() }

// Rises over the first 15% of the progress, holds, then falls to zero over the last 30%.
internal fun fadeInOutFraction(fraction: Float): Float {
    // Examples: 0.075 gives 0.5 on the way up, anything from 0.15 to 0.7 gives 1, 0.85 gives 0.5
    // and 1.0 gives 0. Inputs above 1 would go negative, so max clamps them to 0; inputs below 0
    // pass through the first branch unclamped.
    if (fraction < 0.15f) {
        return fraction / 0.15f
    }
    if (fraction > 0.7f) {
        return max(0.0f, (1.0f - fraction) / 0.3f)
    }
    return 1.0f
}

// Overshoots to 1.25 in the first quarter, then settles down to 0.75.
internal fun overshootScale(fraction: Float): Float {
    // Examples: 0.125 gives 0.625, 0.25 gives the peak of 1.25, 0.625 gives 1.0 and 1.0 ends at
    // 0.75. The two pieces meet at 1.25, so the curve has no jump.
    if (fraction < 0.25f) {
        return fraction / 0.25f * 1.25f
    }
    return 1.25f - (fraction - 0.25f) / 0.75f * 0.5f
}



// Progress used by pages that are not the current one.
private val otherPageScaleProvider: () -> Float = { defaultAlpha() }

/**
 * Swipe-up hint for the first swipe: a 120 dp Lottie animation above the hint text, with 64 dp
 * below. The progress lambda is remembered per animationState, so Lottie reads the progress lazily
 * instead of recomposing this column.
 */
@Composable
private fun firstSwipeQuotePage(
    animationState: LottieAnimationState,
    dynamicProperties: LottieDynamicProperties,
    theme: ThemeDetail,
    context: Context,
    compositionResult: LottieCompositionResult,
) {
        val companion = Modifier
        val modifier = companion.padding(bottom = 64.dp)
        val horizontalAlignment = Alignment.CenterHorizontally
        Column(modifier = modifier, horizontalAlignment = horizontalAlignment) {
        val composition = compositionResult.value
        val progress = remember(animationState) { { swipeProgress(animationState) } }
        LottieAnimation(composition, progress, companion.size(120.dp), dynamicProperties = dynamicProperties)
        val hint = stringResource(R.string.swipe_up_hint)
        val textStyle: TextStyle = AppTheme.typography.caption
        // The text color is resolved from the theme's text color value using the given context.
        Text(hint, color = resolveColor(theme.textColor(), context), style = textStyle)
        }
}

private fun readFloatState(animatable: Animatable<Float, *>): Float = animatable.value

private fun swipeProgress(animationState: LottieAnimationState): Float = animationState.progress

/**
 * Sends a fixed analytics event name with no parameters.
 */
private fun logFavoriteDialogShown() {
    Analytics.logEvent("Feed Favorite Dialog")
}

/**
 * Public entry to quotePage, which draws the page through FirstSwipeQuotePage.
 */
@Composable
fun quotePageContent(
    page: QuotePageState,
    modifier: Modifier = Modifier,
) = quotePage(page, modifier)

@Composable
fun actionsContentSlot(content: @Composable (Modifier) -> Unit) =
    invokeWithDefaultModifier(content)

@Composable
private fun quotePage(
    page: QuotePageState,
    modifier: Modifier,
) {
    FirstSwipeQuotePage(page, modifier)
}

@Composable
fun invokeWithZeroPaddingSlot(content: @Composable (Dp) -> Unit) =
    invokeWithZeroPadding(content)

private fun readScaleValue(state: MutableFloatState): Float = state.floatValue

/**
 * Bookmarks the page on screen unless it is a first-swipe page. A currentPage outside
 * feedState.pages returns without doing anything.
 */
private fun onQuoteActionTriggered(
    pagerState: PagerState,
    feedState: FeedState,
    viewModel: FeedViewModel
) {
    val current = pagerState.currentPage
    val page = feedState.pages.getOrNull(current) ?: return
    if (!page.userQuote.isFirstSwipe()) {
        viewModel.onAction(FeedAction.Bookmark(page, true))
    }
}

/**
 * Forwards every argument unchanged, in the same order, to quoteActionsContent.
 */
@Composable
fun quoteActionsSlot(
    theme: ThemeDetail,
    page: QuotePageState,
    firstPopup: AlignedPopupState?,
    secondPopup: AlignedPopupState?,
    thirdPopup: AlignedPopupState?,
    fourthPopup: AlignedPopupState?,
    onFirstPopupDismiss: () -> Unit,
    onSecondPopupDismiss: () -> Unit,
    onThirdPopupDismiss: () -> Unit,
    onFourthPopupDismiss: () -> Unit,
    highlight: QuoteHighlight?,
    onNavigate: (Any?) -> Unit,
    modifier: Modifier,
) = quoteActionsContent(theme, page, firstPopup, secondPopup, thirdPopup, fourthPopup, onFirstPopupDismiss,
    onSecondPopupDismiss, onThirdPopupDismiss, onFourthPopupDismiss, highlight, onNavigate, modifier)

private fun setAnimatedFloat(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun readAnimatedValue(state: MutableFloatState): Float = state.floatValue

private fun setPageIndex(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

/**
 * Public overload that reports to a FeedTracker by the user quote's id. The private overload
 * further down reports to an overlay state by the quote's id instead.
 */
fun reportCoordinates(tracker: FeedTracker, page: QuotePageState, coordinates: LayoutCoordinates) =
    reportItemCoordinates(tracker, page, coordinates)

/**
 * Runs measurePosedFeed inside a SubcomposeLayout, so the quote can be composed and measured at
 * several font scales within one measure pass.
 */
@Composable
private fun QuotePoseLayout(
    position: QuotePosition,
    scale: Float?,
    rotation: Dp,
    alpha: Dp,
    visible: Boolean,
    modifier: Modifier = Modifier,
    containerContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
        // One HashMap is created per call site and reused across recompositions.
        val placeables = remember { HashMap<Float, PendingResultCache>() }
        // The remembered map is passed as quoteStates, so each font scale keeps the same
        // PendingResultCache across measure passes.
        SubcomposeLayout(modifier) { constraints ->
                measurePosedFeed(position, alpha, visible, scale, rotation, content, placeables, containerContent,
                    constraints)
        }
}

private fun reportItemCoordinates(tracker: FeedTracker, page: QuotePageState, coordinates: LayoutCoordinates) {
    tracker.onQuotePlaced(page.userQuote.id, coordinates)
}

/**
 * Forwards all arguments to QuotePoseLayout in the same order.
 */
@Composable
fun posedFeedLayoutSlot(
    position: QuotePosition,
    scale: Float?,
    rotation: Dp,
    alpha: Dp,
    visible: Boolean,
    modifier: Modifier = Modifier,
    containerContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
) = QuotePoseLayout(position, scale, rotation, alpha, visible, modifier, containerContent, content)



/**
 * Chooser allowance: subtracted from actionsTop to get innerH, and used as the gap below the quote
 * when the un-posed layout positions the actions.
 */
private val iconSize = 40.dp

/** The rotation, at most [degrees], at which a [width] x [height] block fits the available area. */
private fun fitRotation(width: Int, height: Int, degrees: Float, availableWidth: Float, availableHeight: Float, margin: Float): Float =
    fittedRotation(width.toFloat(), height.toFloat(), degrees, availableWidth, availableHeight, margin)

/** The width and height of the box that holds a [width] x [height] block rotated by [degrees]. */
private fun rotatedSize(width: Int, height: Int, degrees: Float): Pair<Float, Float> =
    rotatedBounds(width.toFloat(), height.toFloat(), degrees)
/**
 * Gap between the rotated quote's lowest point and the actions row in the posed layout.
 */
private val arrowGap = 24.dp

// The quote pages pad the quote by 16 dp on each side (see QuotePage).
private val quoteHorizontalPadding = 16.dp

/** This free area cut down to the given bounds. */
private fun FreeSpace.inset(left: Float, top: Float, right: Float, bottom: Float): FreeSpace =
    FreeSpace(max(this.left, left), max(this.top, top), min(this.right, right), min(this.bottom, bottom))

// Measures the "actions" row and the quote. A posed quote is measured at the largest font scale
// that fits its box and is placed rotated with the actions below it; an un-posed quote is measured
// at the padded width and rotated to fit the free space.
@Suppress("LongParameterList", "LongMethod")
private fun SubcomposeMeasureScope.measurePosedFeed(
    position: QuotePosition,
    bottomPadding: Dp,
    showChooser: Boolean,
    pose: Float?,
    topPadding: Dp,
    actions: @Composable () -> Unit,
    quoteStates: HashMap<Float, PendingResultCache>,
    content: @Composable () -> Unit,
    constraints: Constraints,
): MeasureResult {
    // Unbounded constraints fall back to their minimum, so an infinite maxWidth or maxHeight never
    // becomes the layout size.
    val fullWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
    val fullHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
    // A position with a range takes the posed branch. Without one, contentSize is null, and the
    // quote is measured at the padded full width further down.
    val range = position.toRangeOrNull()
    val contentSize = range?.let {
        BoxLayoutCalculator.contentSize(
            box = it,
            aspectRatio = pose,
            mainWidth = fullWidth.toFloat(),
            mainHeight = fullHeight.toFloat(),
        )
    }
    // The actions are measured first because their height sets actionsTop. In the posed branch
    // their width is unbounded and clamped later when they are placed; otherwise it is limited to
    // the full width.
    val actions = subcompose("actions") { actions() }.first().measure(
        Constraints(minWidth = 0, maxWidth = if (contentSize != null) Constraints.Infinity else fullWidth, minHeight = 0, maxHeight = fullHeight),
    )
    val maxHeight = fullHeight.toFloat()
    // Top edge of the actions row when it sits at the bottom.
    val actionsTop = maxHeight - bottomPadding.toPx() - actions.height
    val iconSizePx = iconSize.toPx()
    val chooserGapPx = 2f.dp.toPx()
    // With the chooser shown, the usable bottom moves up by one icon less the 2 dp gap; at density
    // 3 that is 1556 - 120 + 6 = 1442 px.
    val innerH = if (showChooser) actionsTop - iconSizePx + chooserGapPx else actionsTop
    val fullW = fullWidth.toFloat()
    // Free space from the calculator, cut to run from the top padding down to innerH across the
    // full width.
    val geo = BoxLayoutCalculator.freeSpaceRect(pose, fullW, maxHeight).inset(0f, topPadding.toPx(), fullW, innerH)
    if (contentSize != null) {
        // The quote gets the box's width, rounded and at least 1 px, and must fit within the box's
        // height.
        val quoteW = contentSize.first.roundToInt().coerceAtLeast(1)
        val maxQuoteH = contentSize.second
        // measured caches placeables for this pass only, while quoteStates persists across passes.
        // FontScaleSearch.findLargest probes scales through fitsAt, and the chosen scale is then
        // read back from the same cache, so it is not composed or measured a second time.
        val measured = HashMap<Float, Placeable>()
        val quote = quoteAt(
            measured,
            quoteStates,
            quoteW,
            content,
            FontScaleSearch.findLargest { fitsAt(maxQuoteH, quoteStates, measured, quoteW, content, it) },
        )
        val quoteHFull = quote.height.toFloat()
        // error() turns a null result into an IllegalStateException, which ends the measure pass.
        val boxGeo = BoxLayoutCalculator.layoutBoxedBlock(position, pose, fullW, maxHeight, quoteHFull, geo, chooserGapPx)
            ?: error("pose has a box")
        // Bounds of the quote rotated about its center, relative to that center; the bottom tells
        // how far the rotated quote reaches below boxGeo.cy.
        val boxFull = BoxLayoutCalculator.rotatedExtents(
            -quote.width / 2f,
            -quote.height / 2f,
            quote.width / 2f,
            quote.height / 2f,
            boxGeo.rotation,
        )
        // The chooser sits below the rotated quote, but never lower than its bottom position.
        val actionsY = if (showChooser) min(boxGeo.cy + boxFull.bottom + arrowGap.toPx(), actionsTop) else actionsTop
        // The actions are centered on the box and clamped to the screen. Example: width 1080,
        // actions 600 and cx 900 give 600, clamped to 480 so the row ends at the right edge.
        // Actions wider than the screen give an upper bound of 0, so x is 0.
        val actionsX = (boxGeo.cx - actions.width / 2f).coerceIn(0f, (fullWidth - actions.width).coerceAtLeast(0).toFloat())
        return layout(fullWidth, fullHeight, emptyMap()) {
            placeQuoteAndPose(quote, boxGeo, actions, actionsX, actionsY, this)
        }
    }
    // Un-posed branch: the quote takes the width less 16 dp on each side, for example 1080 - 2 *
    // 48 = 984 px at density 3, and never less than 0.
    val avail = (fullWidth - quoteHorizontalPadding.roundToPx() * 2).coerceAtLeast(0)
    // Measured with the minimum and maximum width both set to avail, so the text box is exactly
    // that wide.
    val quote = subcompose("quote") { content() }.first().measure(Constraints(avail, avail, 0, fullHeight))
    val freeSpace = BoxLayoutCalculator.quotePlacementFor(position, pose, fullW, maxHeight)
    // The placement's suggested rotation is limited to what fits between the top padding and
    // innerH.
    val rotation = fitRotation(quote.width, quote.height, freeSpace.rotation, fullW, innerH - topPadding.toPx(), chooserGapPx)
    // The rotated quote's bounding box; this is what centerOffsets fits into the free space.
    val (quoteW, quoteH) = rotatedSize(quote.width, quote.height, rotation)
    val (centerX, centerY) = BoxLayoutCalculator.centerOffsets(
        freeSpace.cx * fullW,
        freeSpace.cy * maxHeight,
        quoteW,
        quoteH,
        geo.left,
        geo.top,
        geo.right,
        geo.bottom,
        chooserGapPx,
    )
    // With the chooser shown, the actions sit one icon size below the rotated quote's bottom, but
    // never lower than actionsTop.
    val actionsY = if (showChooser) min(centerY + quoteH / 2f + iconSizePx, actionsTop) else actionsTop
    return layout(fullWidth, fullHeight, emptyMap()) {
        placeTwoItems(quote, centerX, centerY, actions, fullWidth, actionsY, rotation, this)
    }
}

/** Measures the quote at [fontScale] and the fixed [width], once per scale. */
private fun SubcomposeMeasureScope.quoteAt(
    measured: HashMap<Float, Placeable>,
    quoteStates: HashMap<Float, PendingResultCache>,
    width: Int,
    content: @Composable () -> Unit,
    fontScale: Float,
): Placeable = measured.getOrPut(fontScale) {
    // quoteAt memoizes per fontScale because a SubcomposeLayout slot may be subcomposed only once
    // per measure pass, and a measurable measured only once. The cache for each scale is created
    // on first use and kept, and it reaches the content, with the scale, through ThemeComponents
    // composition locals.
    val state = quoteStates.getOrPut(fontScale) { PendingResultCache() }
    subcompose(fontScale) {
        // propagateMinConstraints passes the fixed width down to the content, so the content is
        // laid out exactly that wide.
        Box(contentAlignment = Alignment.Center, propagateMinConstraints = true) {
            CompositionLocalProvider(
                ThemeComponents.fontScaleLocal provides fontScale,
                ThemeComponents.quoteLayoutLocal provides state,
            ) { content() }
        }
    }.first().measure(Constraints(minWidth = width, maxWidth = width))
}

/** Whether the quote at [fontScale] is no taller than [maxHeight] and has not overflowed. */
private fun SubcomposeMeasureScope.fitsAt(
    maxHeight: Float,
    quoteStates: HashMap<Float, PendingResultCache>,
    measured: HashMap<Float, Placeable>,
    width: Int,
    content: @Composable () -> Unit,
    fontScale: Float,
): Boolean =
    quoteAt(measured, quoteStates, width, content, fontScale).height <= maxHeight &&
        quoteStates[fontScale]?.isOverflowing() != true

/**
 * Each helper sends one NavigationEvent for the page. addLikeAction, addCommentAction,
 * addOpenAction and addSaveAction send the same events as addFirstAction, addSecondAction,
 * addDismissAction and addReportAction.
 */
private fun FeedTracker.addFirstAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageShown(quote))
}

private fun FeedTracker.addSecondAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageToggled(quote))
}

private fun FeedTracker.addDismissAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageOpened(quote))
}

private fun FeedTracker.addReportAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageRefresh(quote))
}

private fun FeedTracker.addLikeAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageShown(quote))
}

private fun FeedTracker.addCommentAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageToggled(quote))
}

private fun FeedTracker.addOpenAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageOpened(quote))
}

private fun FeedTracker.addSaveAction(quote: QuotePageState) {
    onFeedEvent(NavigationEvent.PageRefresh(quote))
}

private fun onFeedItemClick(navigate: (Any) -> Unit, quote: QuotePageState) {
    // The flavor literal is "facts", which is not in the list, so the click navigates with
    // NavigationEvent.Facts.
    if (listOf("vocabulary", "silbo").contains("facts")) {
        navigate(NavigationEvent.Vocabulary(quote))
    } else {
        navigate(NavigationEvent.Facts(quote))
    }
}

/**
 * Keyed by the quote's own id; it is called from each page's onGloballyPositioned, so the overlay
 * learns where every page is.
 */
private fun reportCoordinates(overlayState: QuoteOverlayState, quote: QuotePageState, coordinates: LayoutCoordinates) {
    overlayState.updateCoordinates(quote.quote.id, coordinates)
}

private fun placeQuoteAndPose(
    it: Placeable,
    boxGeo: BoxedBlockLayout,
    actions: Placeable,
    actionsX: Float,
    actionsY: Float,
    scope: Placeable.PlacementScope,
) {
    with(scope) {
        // The quote is centred on the box and rotated with it.
        it.placeWithLayer((boxGeo.cx - it.width / 2f).roundToInt(), (boxGeo.cy - it.height / 2f).roundToInt()) {
            applyPoseLayer(boxGeo, this)
        }
        // placeRelative mirrors x in right-to-left layouts, while the quote's placeWithLayer
        // position is not mirrored.
        actions.placeRelative(actionsX.roundToInt(), actionsY.roundToInt())
    }
}

/** Rotates the quote by the box's rotation. */
private fun applyPoseLayer(boxGeo: BoxedBlockLayout, it: GraphicsLayerScope) {
    it.rotationZ = boxGeo.rotation
}

/** Rotates the quote by [rotation]. */
private fun applyCardLayer(rotation: Float, it: GraphicsLayerScope) {
    it.rotationZ = rotation
}

private fun placeTwoItems(
    it: Placeable,
    centerX: Float,
    centerY: Float,
    actions: Placeable,
    width: Int,
    actionsY: Float,
    rotation: Float,
    scope: Placeable.PlacementScope,
) {
    with(scope) {
        // The layer rotates about its center by default, so the quote turns in place around
        // (centerX, centerY).
        it.placeWithLayer((centerX - it.width / 2f).roundToInt(), (centerY - it.height / 2f).roundToInt()) {
            applyCardLayer(rotation, this)
        }
        // The actions are centered using integer division; for example, (1080 - 601) / 2 = 239.
        actions.placeRelative((width - actions.width) / 2, actionsY.roundToInt())
    }
}




/**
 * Row of action buttons for one quote. With the flavor fixed to "facts", the information button
 * appears only when QuoteHelper.formatQuote returns a value, and then without a popup. Share and
 * favorite follow, and the collection button is left out.
 */
@Composable
fun QuoteActions(
    quotePageState: QuotePageState,
    modifier: Modifier = Modifier,
    favoritePopupState: AlignedPopupState? = null,
    sharePopupState: AlignedPopupState? = null,
    collectionPopupState: AlignedPopupState? = null,
    informationPopupState: AlignedPopupState? = null,
    tint: Color = Color.White,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    onInformationClick: () -> Unit,
    favoriteToggle: FavoriteToggle? = null,
    feedTracker: ((FeedEvent) -> Unit)? = null,
) {
    // Build flavor of the app
    val widgetFlavor: String = "facts"
    // The icons are chosen from the page's favorite and collection flags on each composition.
    val favoriteIcon = if (quotePageState.isFavorite) {
        painterResource(R.drawable.ic_bookmark_on)
    } else {
        painterResource(R.drawable.ic_bookmark_off)
    }
    val collectionIcon = if (quotePageState.isInCollection) {
        painterResource(R.drawable.ic_collection_added)
    } else {
        painterResource(R.drawable.ic_collection)
    }

    // The caller's modifier is applied after fillMaxWidth; the buttons are 30 dp apart and
    // centered as a group.
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (listOf("facts", "vocabulary", "silbo").contains(widgetFlavor)) {
            // The information button needs extra quote info, except for the vocabulary flavors
            if (QuoteHelper.formatQuote(quotePageState.quote.quote) != null ||
                listOf("vocabulary", "silbo").contains(widgetFlavor)
            ) {
                // Only the vocabulary flavors wrap the information button in a popup, and only
                // when a popup state is given. Every other case shows the bare button with the
                // same test tag.
                if (listOf("vocabulary", "silbo").contains(widgetFlavor) && informationPopupState != null) {
                    AlignedPopup(
                        state = informationPopupState,
                        content = {
                            IconButton(
                                onClick = onInformationClick,
                                modifier = Modifier
                                    .size(48.dp)
                                    .testTag("main.action.more-info")
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_more_info),
                                    contentDescription = "Icon",
                                    modifier = Modifier.size(36.dp),
                                    tint = tint
                                )
                            }
                        },
                        popupContent = { Text(text = stringResource(R.string.tooltip_more_info)) }
                    )
                } else {
                    IconButton(
                        onClick = onInformationClick,
                        modifier = Modifier
                            .size(48.dp)
                            .testTag("main.action.more-info")
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_more_info),
                            contentDescription = "Icon",
                            modifier = Modifier.size(36.dp),
                            tint = tint
                        )
                    }
                }
            }
        }

        // Share and favorite are always wrapped in AlignedPopup, and the popup state is passed
        // through even when it is null.
        AlignedPopup(
            state = sharePopupState,
            content = {
                IconButton(onClick = onShareClick, modifier = Modifier.size(48.dp)) {
                    Icon(
                        painter = painterResource(R.drawable.ic_share),
                        contentDescription = "share",
                        modifier = Modifier.size(36.dp),
                        tint = tint
                    )
                }
            },
            popupContent = { Text(text = stringResource(R.string.tooltip_share)) }
        )

        // onPositioned is null here, so FavoriteActionButton reports no coordinates from this row.
        AlignedPopup(
            state = favoritePopupState,
            content = {
                FavoriteActionButton(
                    anchorState = favoriteToggle,
                    tint = tint,
                    onClick = onFavoriteClick,
                    onPositioned = null,
                    icon = favoriteIcon
                )
            },
            popupContent = { Text(text = stringResource(R.string.tooltip_favorite)) }
        )

        if (listOf("vocabulary", "silbo").contains(widgetFlavor)) {
            AlignedPopup(
                state = collectionPopupState,
                content = {
                    IconButton(onClick = onCollectionClick, modifier = Modifier.size(48.dp)) {
                        Icon(
                            painter = collectionIcon,
                            contentDescription = "collection",
                            modifier = Modifier.size(36.dp),
                            tint = tint
                        )
                    }
                },
                popupContent = { Text(text = stringResource(R.string.tooltip_collection)) }
            )
        }
    }
}

/**
 * The actions row of a quote page, tinted with the theme's text color.
 */
@Composable
fun QuoteActions(
    theme: ThemeDetail,
    quotePageState: QuotePageState,
    favoritePopupState: ActionPopup?,
    sharePopupState: ActionPopup?,
    collectionPopupState: ActionPopup?,
    informationPopupState: ActionPopup?,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    onInformationClick: () -> Unit,
    favoriteToggle: FavoriteToggle?,
    feedTracker: ((FeedEvent) -> Unit)?,
    modifier: Modifier,
) = QuoteActions(
    quotePageState, modifier, favoritePopupState, sharePopupState, collectionPopupState, informationPopupState,
    themeTextColor(theme), onFavoriteClick, onCollectionClick, onShareClick, onInformationClick, favoriteToggle,
    feedTracker,
)

/**
 * Sends the main-screen event for viewing the more-information tooltip.
 */
private fun onMoreInformationTooltipViewed() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.moreInformationTooltipViewed)
}

/**
 * Smaller actions row with only share and favorite, 36 dp apart. It is tinted with the theme's
 * font color, resolved through the local context, and takes plain flags instead of a
 * QuotePageState.
 */
@Composable
fun QuoteActionsLite(
    theme: ThemeDetail,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val favoriteIcon = if (isFavorite) {
        painterResource(R.drawable.ic_bookmark_on)
    } else {
        painterResource(R.drawable.ic_bookmark_off)
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(36.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onShareClick, modifier = Modifier.size(48.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_share),
                contentDescription = "share",
                modifier = Modifier.size(36.dp),
                tint = theme.fontColor().toColor(context)
            )
        }
        IconButton(onClick = onFavoriteClick, modifier = Modifier.size(48.dp)) {
            Icon(
                painter = favoriteIcon,
                contentDescription = "favorite",
                modifier = Modifier.size(36.dp),
                tint = theme.fontColor().toColor(context)
            )
        }
    }
}

private fun getQuoteSource(state: MutableState<AdFormat>): AdFormat = state.value

/**
 * Resolves the color to an ARGB int using the context, then wraps it as a Compose Color.
 */
private fun ColorValue.toColor(context: Context): Color = Color(toAndroidColor(context))

