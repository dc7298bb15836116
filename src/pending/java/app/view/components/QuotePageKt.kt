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
import theme.themeTextColor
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
import a1.h4_2
import a1.l_2
import a1.m1_2
import a1.m2_2
import a1.o_2
import a1.p1_2
import a1.y2_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import ads.AdsManager
import app.feed3.FeedState
import app.quotes.NativeAdState
import app.quotes.isAdSlot
import app.model.isFirstSwipe
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.themes.textColor
import app.ui.resolveColor
import app.viewmodel.FeedViewModel
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuotesManager
import com.velmerel.model.FirebaseAd
import i3.h_2
import java.util.HashMap
import jv.n0_2
import k0.u_2
import k2.e1_2
import k2.s_2
import kotlin.jvm.functions.Function0
import kv.v_2
import m2.g_2
import w2.y0_2
import x0.t2_2
import xy.p0_2
import yv.k_2
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import app.canvas.BoxLayoutCalculator
import app.canvas.FontScaleSearch
import app.canvas.QuotePlacement
import app.canvas.fitRotation
import app.canvas.rotatedSize
import app.feed.QuoteEvent
import app.placement.PlacementState
import app.quote.model.toRangeOrNull
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Row
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper
import app.model.AdFormat
import app.quote.model.fontColor

/**
 * Every key in this set also appears in supportedAppKeys.
 */
private val featuredAppKeys: Set<String> = setOf("motivation", "iam", "biblewidgets")

// Progress provider that always reports a fully visible state
private val FullProgress: () -> Float = { 1.0f }

private val supportedAppKeys: Set<String> = setOf(
    "biblewidgets", "vocabulary", "silbo", "iam", "motivation",
    "facts"
)

private val ControlSize = 40.dp
private val ContentPadding = 24.dp
private val TopInset = 88.dp
private val BottomInset = 88.dp
private val PanelHeight = 216.dp

/**
 * Control points (0, 0, 0.58, 1) form the standard CSS ease-out curve.
 */
private val EaseOut = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)

/**
 * All four springs have a damping ratio below 1, so each overshoots before settling. A lower ratio
 * bounces more, and a higher stiffness settles faster.
 */
private val QuickSpring: SpringSpec<Float> = spring(dampingRatio = 0.45f, stiffness = 816.0f)
private val GentleSpring: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 273.0f)
private val MediumSpring: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 632.0f)
private val SlowSpring: SpringSpec<Float> = spring(dampingRatio = 0.72f, stiffness = 386.0f)

private val ButtonSize = 44.dp

// Icon shown inside the first quote action button
@Composable
private fun QuoteActionIcon(tint: Color) {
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
    val transition = rememberInfiniteTransition()
    val alpha by transition.animateFloat(
        initialValue = 0.2f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each 6000 ms cycle holds at 0.2 for 5000 ms, rises to full opacity by 5500 ms,
                // then falls back by 6000 ms. Because the cycle ends at its starting value,
                // Restart causes no jump.
                durationMillis = 6000
                0.2f at 0
                0.2f at 5000
                1.0f at 5500
                0.2f at 6000
            },
            repeatMode = RepeatMode.Restart,
        ),
    )
    Text(
        text = stringResource(R.string.swipe_up_hint),
        modifier = modifier,
        color = color.copy(alpha = alpha),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption,
    )
}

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

@Composable
private fun FavoriteActionButton(
    anchorState: ActionAnchorState,
    tint: Color,
    onClick: () -> Unit,
    onPositioned: ((LayoutCoordinates) -> Unit)?,
    icon: Painter,
) {
    ActionAnchor(anchorState, tint) {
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
    var context: Context = LocalContext.current
    // Walks outward through the ContextWrapper chain, because LocalContext may be a wrapper around
    // the activity rather than the activity itself. If the chain ends at a non-wrapper before
    // reaching a BaseActivity, this throws.
    while (true) {
        if (context !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (context is BaseActivity) {
            val isLight = HexColorUtils.isLightColor(color.toArgb())
            // Keyed on isLight, so the style is rebuilt only when the background crosses between
            // light and dark. The block reads no snapshot state, so derivedStateOf never triggers
            // a recompute on its own.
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
            // Runs on every recomposition and applies the same transparent style to both the
            // status bar and the navigation bar.
            context.enableEdgeToEdge(barStyle, barStyle)
            break
        }
        // Steps one wrapper inward. Reaching a plain Context ends the walk at the throw above.
        context = context.baseContext
    }
}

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



// Progress used by pages that are not the current one.
private val a2Provider: Function0<Float> = { defaultAlpha() }

/**
 * This lays out a column holding a 120-size Lottie animation above the swipe-up hint, with the
 * hint colored from the theme's text color.
 */
private fun firstSwipeQuotePage(
    animationState: u9.h_2,
    dynamicProperties: u9.n_2,
    theme: ThemeDetail,
    context: Context,
    compositionResult: u9.k_2,
    composer: l_2,
    changed: Int
): n0_2 {
    // When this check fails, composer.N() is called instead and the column is not emitted; both
    // paths return n0_2.a.
    if (composer.p((changed and 3) != 2, changed and 1)) {
        if (o_2.J()) {
            o_2.R(1178325401, changed, -1,
                "com.velmerel.view.components.FirstSwipeQuotePage.<anonymous>.<anonymous>.<anonymous> (Feed.kt:1148)")
        }
        val companion = androidx.compose.ui.d_2.a_5
        val modifier = androidx.compose.foundation.layout.q_2.m(companion, 0.0f, 0.0f, 0.0f, h_2.m(64), 7, null)
        val horizontalAlignment = n1.e_2.a.g()
        val measurePolicy = f0.g_2.a(f0.b_2.a.h(), horizontalAlignment, composer, 48)
        val compositeKeyHash = a1.h_2.a(composer, 0)
        val localMap = composer.r()
        val materialized = androidx.compose.ui.c_2.e(composer, modifier)
        val nodeFactory = g_2.r
        val factory = nodeFactory.a()
        if (composer.k() == null) {
            a1.h_2.c()
        }
        composer.J()
        if (composer.g()) {
            composer.L(factory)
        } else {
            composer.s()
        }
        val updater = h4_2.a(composer)
        h4_2.b(updater, measurePolicy, nodeFactory.c())
        h4_2.b(updater, localMap, nodeFactory.e())
        val setCompositeKeyHash: yv.o_2 = nodeFactory.b()
        if (updater.g() || updater.D() != compositeKeyHash) {
            updater.u(compositeKeyHash)
            updater.m(compositeKeyHash, setCompositeKeyHash)
        }
        h4_2.b(updater, materialized, nodeFactory.d())
        val columnScope = f0.j_2.a
        val composition = lottieComposition(compositionResult)
        val stateChanged = composer.W(animationState)
        var progress = composer.D()
        // The progress lambda is recreated only when animationState changes, so it always reads
        // the state it was built with.
        if (stateChanged || progress === l_2.a.a()) {
            progress = { swipeProgress(animationState) }
            composer.u(progress)
        }
        u9.e_2.a(composition, progress as Function0<*>, t_2.r(companion, h_2.m(120)), false, false, false, false, null,
            false, dynamicProperties, null, null, false, false, null, null, false, composer,
            u9.n_2.k shl 27 or 0x180, 0, 130552)
        val hint = r2.i_2.c(R.string.swipe_up_hint, composer, 0)
        val textStyle: y0_2 = lq.e_2.a.e(composer, 6).h()
        t2_2.b(hint, null, resolveColor(theme.textColor(), context), 0L, null, null, null, 0L, null, null, 0L, 0,
            false, 0, 0, null, textStyle, composer, 0, 0, 65530)
        composer.w()
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        composer.N()
    }
    return n0_2.a
}

/**
 * The stored value must be a Number; any other type makes the cast throw ClassCastException.
 */
private fun readFloatState(animatable: y.a_2): Float = (animatable.m() as Number).toFloat()

fun shareIconContent(theme: ThemeDetail, context: Context, composer: l_2, changed: Int): n0_2 =
    ShareIcon(theme, context, composer, changed)

private fun swipeProgress(animationState: u9.h_2): Float = animationProgress(animationState)

private fun logFavoriteDialogShown(): n0_2 {
    Analytics.logEvent("Feed Favorite Dialog")
    return n0_2.a
}

fun quotePageContent(
    page: QuotePageState,
    modifier: androidx.compose.ui.d_2?,
    changed: Int,
    defaults: Int,
    composer: l_2,
    force: Int
): n0_2 = quotePage(page, modifier, changed, defaults, composer, force)

fun actionsContentSlot(content: yv.o_2, composer: l_2, changed: Int): n0_2 =
    actionsContent(content, composer, changed)

private fun quotePage(
    page: QuotePageState,
    modifier: androidx.compose.ui.d_2?,
    changed: Int,
    defaults: Int,
    composer: l_2,
    force: Int
): n0_2 {
    // Bit 1 is set in changed before it is passed to m2_2.a; force is not forwarded.
    FirstSwipeQuotePage(page, modifier, composer, m2_2.a(changed or 1), defaults)
    return n0_2.a
}

private fun onPageSettled(
    pagerState: k0.c0_2,
    feedState: FeedState,
    onNavigate: k_2,
    viewModel: FeedViewModel
): n0_2 {
    val current = pagerState.v()
    // When no page is found at the current index, the call does nothing.
    val page = v_2.y0(feedState.pages, current) as QuotePageState? ?: return n0_2.a
    // First-swipe pages never trigger a settle action.
    if (!page.userQuote.isFirstSwipe()) {
        if (v_2.r("vocabulary", "silbo").contains("facts") && QuotesManager.categoryOf(page.userQuote).isEnabled()) {
            onNavigate.invoke(FeedAction.OpenFact(page))
        } else {
            viewModel.onAction(FeedAction.Favorite(page, true))
        }
    }
    return n0_2.a
}

fun quotesFeedContentSlot(
    feedState: FeedState,
    title: String,
    progress: Function0<*>,
    onNavigate: k_2,
    tracker: FeedTracker,
    viewModel: FeedViewModel,
    visibilityScope: x.e_2,
    composer: l_2,
    changed: Int
): n0_2 = QuotesFeedContent(feedState, title, progress, onNavigate, tracker, viewModel, visibilityScope, composer, changed)

fun invokeWithZeroPaddingSlot(content: yv.p_2, composer: l_2, changed: Int): n0_2 =
    invokeWithZeroPadding(content, composer, changed)

private fun readScaleValue(state: m1_2): Float = state.a()

private fun onQuoteActionTriggered(
    pagerState: k0.c0_2,
    feedState: FeedState,
    viewModel: FeedViewModel
): n0_2 {
    val current = pagerState.v()
    // As in onPageSettled, a missing page at the current index ends the call early.
    val page = v_2.y0(feedState.pages, current) as QuotePageState? ?: return n0_2.a
    // Bookmarking is skipped for first-swipe pages.
    if (!page.userQuote.isFirstSwipe()) {
        viewModel.onAction(FeedAction.Bookmark(page, true))
    }
    return n0_2.a
}

fun quoteActionsSlot(
    theme: ThemeDetail,
    page: QuotePageState,
    firstPopup: AlignedPopupState?,
    secondPopup: AlignedPopupState?,
    thirdPopup: AlignedPopupState?,
    fourthPopup: AlignedPopupState?,
    onFirstPopupDismiss: Function0<*>,
    onSecondPopupDismiss: Function0<*>,
    onThirdPopupDismiss: Function0<*>,
    onFourthPopupDismiss: Function0<*>,
    highlight: QuoteHighlight?,
    onNavigate: k_2,
    modifier: androidx.compose.ui.d_2?,
    composer: l_2,
    changed: Int
): n0_2 = quoteActionsContent(theme, page, firstPopup, secondPopup, thirdPopup, fourthPopup, onFirstPopupDismiss,
    onSecondPopupDismiss, onThirdPopupDismiss, onFourthPopupDismiss, highlight, onNavigate, modifier, composer, changed)

private fun setAnimatedFloat(state: m1_2, value: Float) {
    state.r(value)
}

private fun launchPageScroll(
    scope: p0_2,
    pagerState: k0.c0_2,
    feedState: FeedState,
    animatable: y.a_2,
    viewModel: FeedViewModel
): n0_2 {
    xy.i_2.d(scope, null, null, PageScrollJob(pagerState, feedState, animatable, viewModel, null), 3, null)
    return n0_2.a
}

fun pageTransformSlot(
    scale: y.a_2,
    offset: y.a_2,
    graphicsLayer: androidx.compose.ui.graphics.c_2
): n0_2 = applyPageTransform(scale, offset, graphicsLayer)

fun layoutPlacedSlot(onNavigate: k_2, coordinates: s_2): n0_2 = onLayoutPlaced(onNavigate, coordinates)

private fun readAnimatedValue(state: m1_2): Float = state.a()

private fun quotesFeedItem(
    feedState: FeedState,
    pagerState: k0.c0_2,
    onNavigate: k_2,
    tracker: FeedTracker,
    progress: Function0<*>,
    firstPopup: AlignedPopupState?,
    secondPopup: AlignedPopupState?,
    thirdPopup: AlignedPopupState?,
    fourthPopup: AlignedPopupState?,
    isActive: Boolean,
    adState: p1_2,
    currentPage: p1_2,
    viewModel: FeedViewModel,
    pagerScope: u_2,
    page: Int,
    composer: l_2,
    changed: Int
): n0_2 {
    if (o_2.J()) {
        o_2.R(89536379, changed, -1,
            "com.velmerel.view.components.QuotesFeed.<anonymous>.<anonymous>.<anonymous> (Feed.kt:540)")
    }
    val context = composer.t(AndroidCompositionLocals_androidKt.g()) as Context
    val pageState = feedState.pages[page]
    // The current page clears the ad state and records itself during composition, before any of
    // the branches below run.
    if (pagerState.v() == page) {
        setAdState(adState, null)
        setCurrentPage(currentPage, pageState)
    }
    val isAd = pageState.userQuote.isAdSlot()
    if (isAd) {
        // Each X call in this function is paired with an R call in the same branch; adding an
        // early exit between them would break that pairing.
        composer.X(204061497)
        val pageDirty = (changed and 0x70) xor 0x30
        val pageChanged = pageDirty > 32 && composer.c(page) || (changed and 0x30) == 32
        var cachedAd = composer.D()
        // A new native ad is requested only when the page index is flagged as changed or the slot
        // holds l_2.a.a(), so recomposing the same page reuses the ad already taken and does not
        // call nextNativeAd again.
        if (pageChanged || cachedAd === l_2.a.a()) {
            cachedAd = AdsManager.nextNativeAd(context)
            composer.u(cachedAd)
        }
        val ad = cachedAd as FirebaseAd?
        if (ad != null) {
            composer.X(204076625)
            val navigateChanged = composer.W(onNavigate)
            var adClick = composer.D()
            if (navigateChanged || adClick === l_2.a.a()) {
                adClick = k_2 { item -> onAdClicked(onNavigate, item as WidgetApp) }
                composer.u(adClick)
            }
            val onAdClick = adClick as k_2
            val linkNavigateChanged = composer.W(onNavigate)
            var linkClick = composer.D()
            if (linkNavigateChanged || linkClick === l_2.a.a()) {
                linkClick = k_2 { link -> onAdLinkOpened(onNavigate, link as String) }
                composer.u(linkClick)
            }
            val onLinkClick = linkClick as k_2
            // The lambda captures pagerState and page, so it is rebuilt when either is flagged as
            // changed.
            val stateChanged = composer.W(pagerState) or
                (pageDirty > 32 && composer.c(page) || (changed and 0x30) == 32)
            var adStateChange = composer.D()
            if (stateChanged || adStateChange === l_2.a.a()) {
                adStateChange = k_2 { state -> onNativeAdStateChanged(pagerState, page, adState, state as NativeAdState) }
                composer.u(adStateChange)
            }
            FeedNativeAd(ad, onAdClick, onLinkClick, adStateChange as k_2, composer, 0)
            composer.R()
        } else {
            composer.X(204983375)
            // Without a loaded ad the slot is shown as a regular quote page.
            val adPage = pageState.copy(
                userQuote = pageState.userQuote.copy(quote = ty.s_2.H0(pageState.userQuote.quote, "SHOW AD #"))
            )
            val isCurrent = pagerState.v() == page
            if (isCurrent) {
                // Like the quote branch, this runs on each composition of the current ad page, so
                // the same key can be reported repeatedly.
                tracker.onPageShown(adPage.analyticsKey)
            }
            // Pages that are not current get a2Provider, so only the current page follows the live
            // progress.
            val pageProgress: Function0<*> = if (isCurrent) progress else a2Provider
            val highlight = tracker.highlight
            // A highlight is passed on only to the current page, and only when its quoteId matches
            // this quote's id.
            val pageHighlight =
                if (highlight != null && isCurrent && highlight.quoteId == adPage.userQuote.id) highlight else null
            val modifier = t_2.f(androidx.compose.ui.d_2.a_5, 0.0f, 1, null)
            // Popups are handed only to the current page; every other page receives null.
            val pageFirstPopup = if (page == pagerState.v()) firstPopup else null
            val pageSecondPopup = if (page == pagerState.v()) secondPopup else null
            val pageThirdPopup = if (page == pagerState.v()) thirdPopup else null
            val pageFourthPopup: AlignedPopupState?
            if (page == pagerState.v()) {
                pageFourthPopup = fourthPopup
            } else {
                pageFourthPopup = null
            }
            val favoriteChanged = composer.F(adPage)
            var favorite = composer.D()
            if (favoriteChanged || favorite === l_2.a.a()) {
                favorite = { onAdFavoriteClick(viewModel, adPage) }
                composer.u(favorite)
            }
            val onFavorite = favorite as Function0<*>
            val shareChanged = composer.F(adPage)
            var share = composer.D()
            if (shareChanged || share === l_2.a.a()) {
                share = { onAdShareClick(viewModel, adPage) }
                composer.u(share)
            }
            val onShare = share as Function0<*>
            val collectionChanged = composer.F(adPage)
            var collection = composer.D()
            if (collectionChanged || collection === l_2.a.a()) {
                collection = { onAdCollectionClick(viewModel, adPage) }
                composer.u(collection)
            }
            val onCollection = collection as Function0<*>
            val moreChanged = composer.F(adPage)
            var more = composer.D()
            if (moreChanged || more === l_2.a.a()) {
                more = { onAdMoreClick(viewModel, adPage) }
                composer.u(more)
            }
            val onMore = more as Function0<*>
            val editChanged = composer.W(onNavigate) or composer.F(adPage)
            var edit = composer.D()
            if (editChanged || edit === l_2.a.a()) {
                edit = { onAdEditClick(onNavigate, adPage) }
                composer.u(edit)
            }
            val onEdit = edit as Function0<*>
            val placedChanged = composer.F(tracker) or composer.F(adPage)
            var placed = composer.D()
            if (placedChanged || placed === l_2.a.a()) {
                placed = k_2 { coordinates -> reportCoordinates(tracker, adPage, coordinates as s_2) }
                composer.u(placed)
            }
            QuotePage(adPage, modifier, isCurrent, isActive, pageProgress, onFavorite, onShare, onCollection, onMore,
                onEdit, pageFirstPopup, pageSecondPopup, pageThirdPopup, pageFourthPopup, pageHighlight,
                placed as k_2, composer, 48, 0, 0)
            composer.R()
        }
        composer.R()
    } else {
        // This stays null unless the page is the current one.
        var pageFourthPopup: AlignedPopupState? = null
        // First-swipe pages render only FirstSwipeQuotePage, with no tracking, highlight or action
        // callbacks.
        if (pageState.userQuote.isFirstSwipe()) {
            composer.X(208501751)
            FirstSwipeQuotePage(pageState, null, composer, 0, 2)
            composer.R()
        } else {
            composer.X(208770645)
            val isCurrent = pagerState.v() == page
            // This runs on every composition while the page is current, so onPageShown can receive
            // the same analytics key more than once.
            if (isCurrent) {
                tracker.onPageShown(pageState.analyticsKey)
            }
            val pageProgress: Function0<*> = if (isCurrent) progress else a2Provider
            val highlight = tracker.highlight
            val pageHighlight =
                if (highlight != null && isCurrent && highlight.quoteId == pageState.userQuote.id) highlight else null
            val modifier = t_2.f(androidx.compose.ui.d_2.a_5, 0.0f, 1, null)
            val pageFirstPopup = if (page == pagerState.v()) firstPopup else null
            val pageSecondPopup = if (page == pagerState.v()) secondPopup else null
            val pageThirdPopup = if (page == pagerState.v()) thirdPopup else null
            if (page == pagerState.v()) {
                pageFourthPopup = fourthPopup
            }
            val favoriteChanged = composer.F(pageState)
            var favorite = composer.D()
            if (favoriteChanged || favorite === l_2.a.a()) {
                favorite = { onFavoriteClick(viewModel, pageState) }
                composer.u(favorite)
            }
            val onFavorite = favorite as Function0<*>
            val shareChanged = composer.F(pageState)
            var share = composer.D()
            if (shareChanged || share === l_2.a.a()) {
                share = { onShareClick(viewModel, pageState) }
                composer.u(share)
            }
            val onShare = share as Function0<*>
            val collectionChanged = composer.F(pageState)
            var collection = composer.D()
            if (collectionChanged || collection === l_2.a.a()) {
                collection = { onCollectionClick(viewModel, pageState) }
                composer.u(collection)
            }
            val onCollection = collection as Function0<*>
            val moreChanged = composer.F(pageState)
            var more = composer.D()
            if (moreChanged || more === l_2.a.a()) {
                more = { onMoreClick(viewModel, pageState) }
                composer.u(more)
            }
            val onMore = more as Function0<*>
            val editChanged = composer.W(onNavigate) or composer.F(pageState)
            var edit = composer.D()
            if (editChanged || edit === l_2.a.a()) {
                edit = { onEditClick(onNavigate, pageState) }
                composer.u(edit)
            }
            val onEdit = edit as Function0<*>
            val placedChanged = composer.F(tracker) or composer.F(pageState)
            var placed = composer.D()
            if (placedChanged || placed === l_2.a.a()) {
                placed = k_2 { coordinates -> reportPageCoordinates(tracker, pageState, coordinates as s_2) }
                composer.u(placed)
            }
            QuotePage(pageState, modifier, isCurrent, isActive, pageProgress, onFavorite, onShare, onCollection, onMore,
                onEdit, pageFirstPopup, pageSecondPopup, pageThirdPopup, pageFourthPopup, pageHighlight,
                placed as k_2, composer, 48, 0, 0)
            composer.R()
        }
    }
    if (o_2.J()) {
        o_2.Q()
    }
    return n0_2.a
}

fun firstSwipeQuoteSlot(
    page: QuotePageState,
    quote: Quote,
    theme: ThemeDetail,
    offset: m1_2,
    composer: l_2,
    changed: Int
): n0_2 = FirstSwipeQuoteContent(page, quote, theme, offset, composer, changed)

private fun setPageIndex(state: m1_2, value: Float) {
    state.r(value)
}

/**
 * Only the item's id is forwarded, as FeedAction.AdClicked.
 */
private fun onFeedItemPageClick(onNavigate: k_2, item: WidgetApp): n0_2 {
    onNavigate.invoke(FeedAction.AdClicked(item.id))
    return n0_2.a
}

fun favoriteSlot(color: Long, composer: l_2, changed: Int): n0_2 = InfoIcon(color, composer, changed)

fun reportCoordinates(tracker: FeedTracker, page: QuotePageState, coordinates: s_2): n0_2 =
    reportItemCoordinates(tracker, page, coordinates)

/**
 * For each parameter whose bits in changed are zero, its comparison result is recorded in dirty.
 * For example, scale adds 32 when W reports a difference and 16 when it does not.
 */
private fun posedFeedLayout(
    position: QuotePosition,
    scale: Float?,
    rotation: Float,
    alpha: Float,
    visible: Boolean,
    modifier: androidx.compose.ui.d_2?,
    containerContent: yv.o_2,
    content: yv.o_2,
    composer: l_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val restartComposer = composer.i(-202477049)
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) restartComposer.W(position) else restartComposer.F(position)) 4 else 2) or
            changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.W(scale)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.b(rotation)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.b(alpha)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restartComposer.a(visible)) 16384 else 8192)
    }
    // When defaults has bit 0x20, modifier is replaced by d_2.a_5 inside the active branch, and
    // its dirty bits are forced to 0x30000.
    val modifierDefault = defaults and 0x20
    var currentModifier: androidx.compose.ui.d_2?
    if (modifierDefault != 0) {
        dirty = dirty or 0x30000
        currentModifier = modifier
    } else if ((0x30000 and changed) == 0) {
        currentModifier = modifier
        dirty = dirty or (if (restartComposer.W(modifier)) 131072 else 65536)
    } else {
        currentModifier = modifier
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (restartComposer.F(containerContent)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (restartComposer.F(content)) 8388608 else 4194304)
    }
    if (restartComposer.p((dirty and 0x492493) != 4793490, dirty and 1)) {
        if (modifierDefault != 0) {
            currentModifier = androidx.compose.ui.d_2.a_5
        }
        if (o_2.J()) {
            o_2.R(-202477049, dirty, -1, "com.velmerel.view.components.PosedFeedLayout (Feed.kt:907)")
        }
        // One HashMap is created per call site and reused across recompositions; because the same
        // instance is passed each time, F(placeables) stays stable.
        var cachedMap = restartComposer.D()
        val empty = l_2.a
        if (cachedMap === empty.a()) {
            cachedMap = HashMap<Any, Any>()
            restartComposer.u(cachedMap)
        }
        @Suppress("UNCHECKED_CAST")
        val placeables = cachedMap as HashMap<Any, Any>
        // The measure policy captures every parameter, so it is rebuilt when any of their change
        // bits report "changed" or the slot is still l_2.a.a(); otherwise the cached policy would
        // measure with stale values.
        val policyChanged = ((dirty and 0x70) == 32) or
            ((dirty and 0xe) == 4 || (dirty and 8) != 0 && restartComposer.F(position)) or
            ((0x1c00000 and dirty) == 8388608) or
            ((dirty and 0x1c00) == 2048) or
            ((0xe000 and dirty) == 16384) or
            ((dirty and 0x380) == 256) or
            restartComposer.F(placeables) or
            ((0x380000 and dirty) == 1048576)
        var measurePolicy = restartComposer.D()
        if (policyChanged || measurePolicy === empty.a()) {
            val policy = yv.o_2 { scope, constraints ->
                measurePosedFeed(position, alpha, visible, scale, rotation, content, placeables, containerContent,
                    scope as e1_2, constraints as i3.b_2)
            }
            restartComposer.u(policy)
            measurePolicy = policy
        }
        // The modifier's change bits sit at 0x70000 in dirty; shifting by 15 moves them down, e.g.
        // 0x30000 shr 15 = 6, which fits the 0xe mask.
        k2.c1_2.a(currentModifier, measurePolicy as yv.o_2, restartComposer, dirty shr 15 and 0xe, 0)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restartComposer.N()
    }
    // The restart lambda receives the original changed and defaults rather than dirty, so
    // comparisons are redone on the next pass.
    val finalModifier = currentModifier
    // When l() returns null, no restart is registered.
    val scope: y2_2? = restartComposer.l()
    scope?.a { nextComposer, force ->
        posedFeedLayoutSlot(position, scale, rotation, alpha, visible, finalModifier, containerContent, content,
            changed, defaults, nextComposer as l_2, force as Int)
    }
}

private fun reportItemCoordinates(tracker: FeedTracker, page: QuotePageState, coordinates: s_2): n0_2 {
    // Placement is keyed by the quote id, not by the pager index.
    tracker.onQuotePlaced(page.userQuote.id, coordinates)
    return n0_2.a
}

fun posedFeedLayoutSlot(
    position: QuotePosition,
    scale: Float?,
    rotation: Float,
    alpha: Float,
    visible: Boolean,
    modifier: androidx.compose.ui.d_2?,
    containerContent: yv.o_2,
    content: yv.o_2,
    changed: Int,
    defaults: Int,
    composer: l_2,
    force: Int
): n0_2 = restartPosedFeedLayout(position, scale, rotation, alpha, visible, modifier, containerContent, content,
    changed, defaults, composer, force)

fun favoriteIconSlot(painter: z1.d_2, color: Long, composer: l_2, changed: Int): n0_2 =
    FavoriteIcon(painter, color, composer, changed)



private val iconSize = 40.dp
private val arrowGap = 24.dp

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
    // Unbounded constraints fall back to the minimum size.
    val fullWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
    val fullHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
    val range = position.toRangeOrNull()
    val contentSize = range?.let {
        BoxLayoutCalculator.contentSize(
            positionRange = it,
            dominantScore = pose,
            containerWidth = fullWidth,
            containerHeight = fullHeight,
        )
    }
    // A posed layout measures the actions with unbounded width, so they can be wider than the
    // layout. The x clamp below keeps them on screen.
    val actions = subcompose("actions") { actions() }.first().measure(
        Constraints(minWidth = 0, maxWidth = if (contentSize != null) Constraints.Infinity else fullWidth, minHeight = 0, maxHeight = fullHeight),
    )
    val maxHeight = fullHeight.toFloat()
    // Top edge of the actions row when it sits at the bottom.
    val actionsTop = maxHeight - bottomPadding.toPx() - actions.height
    val iconSizePx = iconSize.toPx()
    val chooserGapPx = 2f.dp.toPx()
    // When the chooser shows, the icon's height is taken off the usable height and the small gap
    // is added back.
    val innerH = if (showChooser) actionsTop - iconSizePx + chooserGapPx else actionsTop
    val fullW = fullWidth.toFloat()
    val geo = BoxLayoutCalculator.frame(pose, fullW, maxHeight).inset(0f, topPadding.toPx(), fullW, innerH)
    if (contentSize != null) {
        // Keeps the fixed width at least 1 px.
        val quoteW = contentSize.first.roundToInt().coerceAtLeast(1)
        val maxQuoteH = contentSize.second
        // Each font scale is subcomposed and measured at most once per pass, so the search can
        // probe the same scale again without repeating work.
        val measured = HashMap<Float, Placeable>()
        val quote = quoteAt(
            measured,
            quoteStates,
            quoteW,
            content,
            FontScaleSearch.largestFitting { fitsAt(maxQuoteH, quoteStates, measured, quoteW, content, it) },
        )
        val quoteHFull = quote.height.toFloat()
        val boxGeo = BoxLayoutCalculator.placeBox(position, pose, fullW, maxHeight, quoteHFull, geo, chooserGapPx)
            ?: error("pose has a box")
        // The bounds are centred on the origin, so bottom is an offset from the box centre ty.
        val boxFull = BoxLayoutCalculator.rotatedBounds(
            -quote.width / 2f,
            -quote.height / 2f,
            quote.width / 2f,
            quote.height / 2f,
            boxGeo.rotation,
        )
        // The chooser sits below the rotated quote, but never lower than its bottom position.
        val actionsY = if (showChooser) min(boxGeo.ty + boxFull.bottom + arrowGap.toPx(), actionsTop) else actionsTop
        // Centres the actions under the box and keeps them inside the layout. For example, tx 200
        // and width 100 give x 150. If the actions are wider than the layout, the upper bound
        // falls to 0.
        val actionsX = (boxGeo.tx - actions.width / 2f).coerceIn(0f, (fullWidth - actions.width).coerceAtLeast(0).toFloat())
        return layout(fullWidth, fullHeight, emptyMap()) {
            placeQuoteAndPose(quote, boxGeo, actions, actionsX, actionsY, this)
        }
    }
    // This is the width left after padding on both sides, never negative. The quote is then
    // measured at exactly this width.
    val avail = (fullWidth - quoteHorizontalPadding.roundToPx() * 2).coerceAtLeast(0)
    val quote = subcompose("quote") { content() }.first().measure(Constraints(avail, avail, 0, fullHeight))
    val freeSpace = BoxLayoutCalculator.freeSpace(position, pose, fullW, maxHeight)
    // Height available to the quote runs from the top padding down to innerH.
    val rotation = fitRotation(quote.width, quote.height, freeSpace.rotation, fullW, innerH - topPadding.toPx(), chooserGapPx)
    val (quoteW, quoteH) = rotatedSize(quote.width, quote.height, rotation)
    val (centerX, centerY) = BoxLayoutCalculator.clampCenter(
        freeSpace.centerX * fullW,
        freeSpace.centerY * maxHeight,
        quoteW,
        quoteH,
        geo.left,
        geo.top,
        geo.right,
        geo.bottom,
        chooserGapPx,
    )
    // The chooser sits one icon size below the rotated quote, but never lower than its bottom
    // position.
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
    // The cache outlives this pass and is keyed by scale, so each scale keeps its own state across
    // measurements.
    val state = quoteStates.getOrPut(fontScale) { PendingResultCache() }
    // The slot key is the font scale, so each scale gets its own composition.
    subcompose(fontScale) {
        // Passes the fixed minimum width on to the content.
        Box(contentAlignment = Alignment.Center, propagateMinConstraints = true) {
            CompositionLocalProvider(
                LocalFontScale provides fontScale,
                QuoteLayoutLocal provides state,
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
        quoteStates[fontScale]?.overflowed != true

private fun QuoteEvent.addFirstAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageShown(quote))
}

private fun QuoteEvent.addSecondAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageToggled(quote))
}

private fun QuoteEvent.addDismissAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageOpened(quote))
}

private fun QuoteEvent.addReportAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageRefresh(quote))
}

private fun QuoteEvent.addLikeAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageShown(quote))
}

private fun QuoteEvent.addCommentAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageToggled(quote))
}

private fun QuoteEvent.addOpenAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageOpened(quote))
}

private fun QuoteEvent.addSaveAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageRefresh(quote))
}

private fun onFeedItemClick(k: (Any) -> Unit, quote: QuotePageState) {
    if (listOf("vocabulary", "silbo").contains("facts")) {
        k(FeedEvent.Vocabulary(quote))
    } else {
        k(FeedEvent.Facts(quote))
    }
}

private fun reportCoordinates(ry: QuoteOverlayState, quote: QuotePageState, coordinates: LayoutCoordinates) {
    ry.updateCoordinates(quote.quote.id, coordinates)
}

private fun reportNativeAd(k: (Any) -> Unit, s: String) {
    k(FeedEvent.Ad("Ad Native Main"))
}

private fun placeQuoteAndPose(
    it: Placeable,
    boxGeo: QuotePlacement,
    actions: Placeable,
    actionsX: Float,
    actionsY: Float,
    scope: Placeable.PlacementScope,
) {
    with(scope) {
        // The quote is centred on the box and rotated with it.
        it.placeWithLayer((boxGeo.tx - it.width / 2f).roundToInt(), (boxGeo.ty - it.height / 2f).roundToInt()) {
            applyPoseLayer(boxGeo, this)
        }
        // placeRelative mirrors x in right-to-left layouts.
        actions.placeRelative(actionsX.roundToInt(), actionsY.roundToInt())
    }
}

/** Rotates the quote by the box's rotation. */
private fun applyPoseLayer(boxGeo: QuotePlacement, it: GraphicsLayerScope) {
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
        it.placeWithLayer((centerX - it.width / 2f).roundToInt(), (centerY - it.height / 2f).roundToInt()) {
            applyCardLayer(rotation, this)
        }
        // Centres the actions horizontally. For example, width 1080 and actions 300 give x 390.
        actions.placeRelative((width - actions.width) / 2, actionsY.roundToInt())
    }
}

private fun pageIndex(pagerState: PagerState, page: Int, p: MutableState<PlacementState?>, it: PlacementState) {
    // Only the current page records its placement.
    if (pagerState.currentPage == page) p.writeQuoteState(it)
}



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
    // Both icons are chosen from the page state on each recomposition, so toggling the state swaps
    // the drawable.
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

    // fillMaxWidth comes first, so the caller's modifier is chained after the full-width
    // constraint and can only refine it.
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The info button appears only for the facts, vocabulary and silbo flavors. With the
        // flavor fixed to "facts", the inner check below decides it.
        if (listOf("facts", "vocabulary", "silbo").contains(widgetFlavor)) {
            // The information button needs extra quote info, except for the vocabulary flavors
            if (QuoteHelper.formatQuote(quotePageState.quote.quote) != null ||
                listOf("vocabulary", "silbo").contains(widgetFlavor)
            ) {
                // The tooltip wrapper is used only when the flavor is vocabulary or silbo and a
                // popup state was supplied. Otherwise the same button is drawn without one,
                // keeping the "main.action.more-info" tag so tests find it either way.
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
                                // A 36dp icon centred in a 48dp button leaves 6dp on each side
                                // while keeping a 48dp touch target.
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

        // The favorite button receives feedTracker so it can report feed events itself, unlike the
        // share and info buttons.
        AlignedPopup(
            state = favoritePopupState,
            content = {
                FavoriteActionButton(
                    favoriteToggle = favoriteToggle,
                    tint = tint,
                    onClick = onFavoriteClick,
                    onFeedEvent = feedTracker,
                    icon = favoriteIcon
                )
            },
            popupContent = { Text(text = stringResource(R.string.tooltip_favorite)) }
        )

        // The collection button is shown only for the vocabulary and silbo flavors. Its icon
        // reflects quotePageState.isInCollection.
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
 * Picks the event type from the flavor. With "facts", feedTracker always receives a FactsEvent.
 */
private fun dispatchQuoteEvent(feedTracker: (FeedEvent) -> Unit, quotePageState: QuotePageState) {
    // Build flavor of the app
    val widgetFlavor: String = "facts"
    // Assigned exactly once in each branch before being passed to the tracker.
    val ev: FeedEvent
    if (listOf("vocabulary", "silbo").contains(widgetFlavor)) {
        ev = FeedEvent.VocabularyEvent(quotePageState)
    } else {
        ev = FeedEvent.FactsEvent(quotePageState)
    }
    feedTracker(ev)
}

private fun onMoreInformationTooltipViewed() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.moreInformationTooltipViewed)
}

private fun onQuoteShared() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.quoteShared)
}

/**
 * Despite the name, this logs likeTooltipViewed and stores the current epoch time in milliseconds
 * as the last info-icon interaction.
 */
private fun pagerIndexChanged() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.likeTooltipViewed)
    SettingsManager.setLastInfoIconInteraction(System.currentTimeMillis())
}

/**
 * Reduced variant with no tooltips or flavor checks. Tint comes from the theme, and the caller's
 * modifier is used as-is without fillMaxWidth.
 */
@Composable
fun QuoteActionsLite(
    theme: ThemeDetail,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme font color needs a Context to resolve into a Compose Color.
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
        // Share comes before favorite, the same order as in QuoteActions.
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
 * Writing value triggers recomposition of any reader of this state.
 */
private inline fun writeQuoteState(value: MutableState<AdFormat>, newValue: AdFormat) {
    value.value = newValue
}
