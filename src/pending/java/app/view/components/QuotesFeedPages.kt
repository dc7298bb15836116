/*
 * Builds the pages of a vertical quote feed and the handlers behind them. quotesFeedItem composes
 * one pager page from FeedState. An ad slot becomes a native ad page when AdsManager supplies an
 * ad and a plain quote page when it does not, a first-swipe quote gets its own page, and every
 * other quote gets a QuotePage wired to per-page callbacks. Only the page equal to the pager's
 * current page writes the shared adState and currentPage holders, reports itself to the
 * FeedTracker, and receives live progress, highlight and popups. The remaining functions forward
 * to other composables, turn clicks into navigation or view model actions, or record analytics
 * events.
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
import app.quotes.isAdSlot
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
import app.quote.model.toRangeOrNull
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Row
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper
import app.model.AdFormat
import app.quote.model.fontColor

// The feed pages of another version of the quote feed (FeedState pages, FeedViewModel actions, native
// ad slots), split out of QuotePageKt.kt: nothing calls them, and they name members that no class has
// yet (AdsManager.nextNativeAd, QuotesManager.categoryOf, QuotesFeedContent, FirstSwipeQuoteContent,
// ShareIcon, InfoIcon, FavoriteIcon, pageScroll, applyPageTransform, onLayoutPlaced, the onAd*Click
// handlers, FeedEvent.VocabularyEvent/FactsEvent). This file waits in src/pending until they exist.

@Composable
fun shareIconContent(theme: ThemeDetail, context: Context) =
    ShareIcon(theme, context)

/**
 * Runs when paging settles on a page. It reads the pager's current index, returns when FeedState
 * has no page there, and does nothing for a first-swipe quote. Any other page either navigates to
 * OpenFact or sends a Favorite action with true.
 */
private fun onPageSettled(
    pagerState: PagerState,
    feedState: FeedState,
    onNavigate: (Any?) -> Unit,
    viewModel: FeedViewModel
) {
    val current = pagerState.currentPage
    // getOrNull stops an index past the end of pages, for example 5 with four pages, from
    // throwing.
    val page = feedState.pages.getOrNull(current) ?: return
    if (!page.userQuote.isFirstSwipe()) {
        if (listOf("vocabulary", "silbo").contains("facts") && QuotesManager.categoryOf(page.userQuote).isEnabled()) {
            onNavigate.invoke(FeedAction.OpenFact(page))
        } else {
            viewModel.onAction(FeedAction.Favorite(page, true))
        }
    }
}

/**
 * Forwards its arguments unchanged to QuotesFeedContent within the same AnimatedVisibilityScope.
 */
@Composable
fun AnimatedVisibilityScope.quotesFeedContentSlot(
    feedState: FeedState,
    title: String,
    progress: () -> Float,
    onNavigate: (Any?) -> Unit,
    tracker: FeedTracker,
    viewModel: FeedViewModel,
) = QuotesFeedContent(feedState, title, progress, onNavigate, tracker, viewModel)

/**
 * Starts pageScroll in the given scope and returns at once; the scroll runs as a coroutine and is
 * cancelled along with that scope.
 */
private fun launchPageScroll(
    scope: CoroutineScope,
    pagerState: PagerState,
    feedState: FeedState,
    animatable: Animatable<Float, *>,
    viewModel: FeedViewModel
) {
    scope.launch { pageScroll(pagerState, feedState, animatable, viewModel) }
}

/**
 * Forwards the scale and offset animatables to applyPageTransform for the given graphics layer.
 */
fun pageTransformSlot(
    scale: Animatable<Float, *>,
    offset: Animatable<Float, *>,
    graphicsLayer: GraphicsLayerScope
) = applyPageTransform(scale, offset, graphicsLayer)

/**
 * Passes the placed page's coordinates on to onLayoutPlaced together with the navigation callback.
 */
fun layoutPlacedSlot(onNavigate: (Any?) -> Unit, coordinates: LayoutCoordinates) = onLayoutPlaced(onNavigate, coordinates)

/**
 * Composes one pager page by index. page must be a valid index into feedState.pages, because the
 * lookup uses [] and throws when it is not. The four popups, the live progress and any highlight
 * reach only the current page; every other page gets null popups and the a2Provider progress.
 */
@Composable
private fun quotesFeedItem(
    feedState: FeedState,
    pagerState: PagerState,
    onNavigate: (Any?) -> Unit,
    tracker: FeedTracker,
    progress: () -> Float,
    firstPopup: AlignedPopupState?,
    secondPopup: AlignedPopupState?,
    thirdPopup: AlignedPopupState?,
    fourthPopup: AlignedPopupState?,
    isActive: Boolean,
    adState: MutableState<AdFormat?>,
    currentPage: MutableState<QuotePageState?>,
    viewModel: FeedViewModel,
    page: Int,
) {
    val context = LocalContext.current
    val pageState = feedState.pages[page]
    // Each composition of the current page resets adState to null and stores its page state in
    // currentPage; an ad page can then report its format again through pageIndex.
    if (pagerState.currentPage == page) {
        adState.value = null
        currentPage.value = pageState
    }
    val isAd = pageState.userQuote.isAdSlot()
    if (isAd) {
        // A new native ad is requested only when the page index changes, so recomposing the same
        // page reuses the ad already taken and does not call nextNativeAd again.
        val ad = remember(page) { AdsManager.nextNativeAd(context) }
        // When nextNativeAd returns null, the copy below drops the "SHOW AD #" prefix from the
        // quote text, so "SHOW AD #Be kind" becomes "Be kind", and text without the prefix stays
        // as it is.
        if (ad != null) {
            // Both click lambdas are keyed only on onNavigate, so they are rebuilt only when the
            // navigation callback changes.
            val onAdClick: (WidgetApp) -> Unit = remember(onNavigate) { { item -> onFeedItemPageClick(onNavigate, item) } }
            val onLinkClick: (String) -> Unit = remember(onNavigate) { { link -> reportNativeAd(onNavigate, link) } }
            // The lambda captures pagerState and page, so it is rebuilt when either changes.
            val adStateChange: (AdFormat) -> Unit = remember(pagerState, page) {
                { state -> pageIndex(pagerState, page, adState, state) }
            }
            AdContentPage(ad, onAdClick, onLinkClick, adStateChange)
        } else {
            // Without a loaded ad the slot is shown as a regular quote page.
            val adPage = pageState.copy(
                userQuote = pageState.userQuote.copy(quote = pageState.userQuote.quote.removePrefix("SHOW AD #"))
            )
            val isCurrent = pagerState.currentPage == page
            if (isCurrent) {
                // This call runs during composition, so it repeats on each recomposition of the
                // current page; it receives the copy's analyticsKey.
                tracker.onPageShown(adPage.analyticsKey)
            }
            val pageProgress: () -> Float = if (isCurrent) progress else a2Provider
            val highlight = tracker.highlight
            // The highlight is passed on only when it belongs to this quote on the current page.
            // For example, a highlight for quote 42 reaches page index 3 only while page 3 is
            // current and shows quote 42.
            val pageHighlight =
                if (highlight != null && isCurrent && highlight.quoteId == adPage.userQuote.id) highlight else null
            val modifier = Modifier.fillMaxSize()
            val pageFirstPopup = if (page == pagerState.currentPage) firstPopup else null
            val pageSecondPopup = if (page == pagerState.currentPage) secondPopup else null
            val pageThirdPopup = if (page == pagerState.currentPage) thirdPopup else null
            // Declared without a value and set in both branches, so the fourth popup follows the
            // same current-page rule as the other three.
            val pageFourthPopup: AlignedPopupState?
            if (page == pagerState.currentPage) {
                pageFourthPopup = fourthPopup
            } else {
                pageFourthPopup = null
            }
            // adPage is a fresh copy on each composition. Because copy implies a data class,
            // remember compares it by value and keeps the same lambdas while its contents stay
            // equal.
            val onFavorite = remember(adPage) { { onAdFavoriteClick(viewModel, adPage) } }
            val onShare = remember(adPage) { { onAdShareClick(viewModel, adPage) } }
            val onCollection = remember(adPage) { { onAdCollectionClick(viewModel, adPage) } }
            val onMore = remember(adPage) { { onAdMoreClick(viewModel, adPage) } }
            val onEdit = remember(onNavigate, adPage) { { onAdEditClick(onNavigate, adPage) } }
            // The placement callback is rebuilt when either the tracker or the page changes.
            val placed: (LayoutCoordinates) -> Unit = remember(tracker, adPage) {
                { coordinates -> reportCoordinates(tracker, adPage, coordinates) }
            }
            QuotePage(adPage, modifier, isCurrent, isActive, pageProgress, onFavorite, onShare, onCollection, onMore,
                onEdit, pageFirstPopup, pageSecondPopup, pageThirdPopup, pageFourthPopup, pageHighlight,
                placed)
        }
    } else {
        // Starts null and is set only for the current page below.
        var pageFourthPopup: AlignedPopupState? = null
        if (pageState.userQuote.isFirstSwipe()) {
            // A first-swipe quote gets its own page with no tracking, progress, popups or click
            // handlers.
            FirstSwipeQuotePage(pageState)
        } else {
            val isCurrent = pagerState.currentPage == page
            if (isCurrent) {
                tracker.onPageShown(pageState.analyticsKey)
            }
            // Pages other than the current one get a2Provider in place of the live progress.
            val pageProgress: () -> Float = if (isCurrent) progress else a2Provider
            val highlight = tracker.highlight
            val pageHighlight =
                if (highlight != null && isCurrent && highlight.quoteId == pageState.userQuote.id) highlight else null
            val modifier = Modifier.fillMaxSize()
            val pageFirstPopup = if (page == pagerState.currentPage) firstPopup else null
            val pageSecondPopup = if (page == pagerState.currentPage) secondPopup else null
            val pageThirdPopup = if (page == pagerState.currentPage) thirdPopup else null
            if (page == pagerState.currentPage) {
                pageFourthPopup = fourthPopup
            }
            // Each click handler forwards to a view model helper for this page and is rebuilt only
            // when pageState stops being equal to the previous one.
            val onFavorite = remember(pageState) { { onFavoriteClick(viewModel, pageState) } }
            val onShare = remember(pageState) { { onShareClick(viewModel, pageState) } }
            val onCollection = remember(pageState) { { onCollectionClick(viewModel, pageState) } }
            val onMore = remember(pageState) { { onMoreClick(viewModel, pageState) } }
            // The edit handler is also keyed on onNavigate, because it takes the navigation
            // callback instead of the view model.
            val onEdit = remember(onNavigate, pageState) { { onEditClick(onNavigate, pageState) } }
            val placed: (LayoutCoordinates) -> Unit = remember(tracker, pageState) {
                { coordinates -> reportCoordinates(tracker, pageState, coordinates) }
            }
            QuotePage(pageState, modifier, isCurrent, isActive, pageProgress, onFavorite, onShare, onCollection, onMore,
                onEdit, pageFirstPopup, pageSecondPopup, pageThirdPopup, pageFourthPopup, pageHighlight,
                placed)
        }
    }
}

/**
 * Forwards to FirstSwipeQuoteContent; offset is a MutableFloatState, so the callee can both read
 * and write it.
 */
@Composable
fun firstSwipeQuoteSlot(
    page: QuotePageState,
    quote: Quote,
    theme: ThemeDetail,
    offset: MutableFloatState,
) = FirstSwipeQuoteContent(page, quote, theme, offset)

/**
 * Turns an ad item tap into an AdClicked navigation that carries the item's package name.
 */
private fun onFeedItemPageClick(onNavigate: (Any?) -> Unit, item: WidgetApp) {
    onNavigate.invoke(FeedAction.AdClicked(item.packageName))
}

/**
 * Forwards the color to InfoIcon.
 */
@Composable
fun favoriteSlot(color: Long) = InfoIcon(color)

/**
 * Forwards the painter and color to FavoriteIcon.
 */
@Composable
fun favoriteIconSlot(painter: Painter, color: Long) =
    FavoriteIcon(painter, color)

/**
 * Hands k an Ad navigation event labelled "Ad Native Main".
 */
private fun reportNativeAd(k: (Any) -> Unit, s: String) {
    k(NavigationEvent.Ad("Ad Native Main"))
}

/**
 * Called from the ad content page with its reported format; on the current page the format lands
 * in adState after the reset made at composition time.
 */
private fun pageIndex(pagerState: PagerState, page: Int, p: MutableState<AdFormat?>, it: AdFormat) {
    // Only the current page records its placement.
    if (pagerState.currentPage == page) writeQuoteState(p, it)
}
private fun dispatchQuoteEvent(feedTracker: (FeedEvent) -> Unit, quotePageState: QuotePageState) {
    // Build flavor of the app
    val widgetFlavor: String = "facts"
    val ev: FeedEvent
    // With widgetFlavor set to "facts", the list check fails, so every call sends a FactsEvent
    // wrapping the page state.
    if (listOf("vocabulary", "silbo").contains(widgetFlavor)) {
        ev = FeedEvent.VocabularyEvent(quotePageState)
    } else {
        ev = FeedEvent.FactsEvent(quotePageState)
    }
    feedTracker(ev)
}

/**
 * Records a quoteShared main screen event and nothing else.
 */
private fun onQuoteShared() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.quoteShared)
}

/**
 * Records the likeTooltipViewed event, then stores the current time in milliseconds as the last
 * info icon interaction.
 */
private fun pagerIndexChanged() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.likeTooltipViewed)
    SettingsManager.setLastInfoIconInteraction(System.currentTimeMillis())
}

/**
 * Writing a MutableState makes the composables that read adState recompose; inline places this
 * one-line setter directly at each call site.
 */
private inline fun writeQuoteState(value: MutableState<AdFormat?>, newValue: AdFormat) {
    value.value = newValue
}
