package app.view.components

import a1.h4_2
import a1.l_2
import a1.m1_2
import a1.m2_2
import a1.o_2
import a1.p1_2
import a1.y2_2
import android.content.Context
import androidx.compose.foundation.layout.t_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.R
import app.ads.AdsManager
import app.feed.FeedState
import app.lanbetec.QuotePageState
import app.quotes.NativeAdState
import app.quotes.isAdSlot
import app.quotes.isFirstSwipe
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.themes.textColor
import app.ui.resolveColor
import app.viewmodel.FeedViewModel
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuotesManager
import com.velmerel.model.FirebaseAd
import com.velmerel.model.Quote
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
