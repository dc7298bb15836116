/*
 * Shows a category's quotes as a full-screen vertical pager with tap, double-tap and long-press
 * gestures, and handles the end of the feed, voice playback, sharing, bookmarks and premium
 * upgrades. FeedScreen reads MiniMainViewModel's uiState and reports page changes, gestures and
 * results back to it. It handles one-shot FeedEvents in a LaunchedEffect and then calls
 * onEventHandled. Local state for the voice loading dialog, the reframe prompt, popups, snackbars
 * and action feedback is remembered here. Three activity-result launchers send the results of the
 * collections, reframe and premium screens back into the view model or the pager.
 */
package app.feed3

import app.quotes.ContentAction
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import audio.rememberMediaVolume
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.PremiumManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ToastManager
import com.velmerel.managers.WordInformationManager
import com.velmerel.managers.rememberSnackbarStateHolder
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.reframe.ReframeThoughtsActivity
import app.view.components.AppSnackbarHost as FeedSnackbarHost
import app.view.components.LoadingDialog
import app.view.components.ScreenBackHandler
import components.TrackScreenView
import app.ui.resolveColor
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.feed.FeedPopup
import resources.R
import feed.FeedTracker
import utils.Extras
import app.utils.isResultOk
import app.voice.quote.QuoteVoiceSource
import app.voice.quote.ResultState as VoiceState
import model.isReframeThoughts as isReframeCategory

/**
 * Needs to be hosted, through any chain of ContextWrappers, by a BaseActivity; otherwise composing
 * it throws IllegalStateException.
 */
@Composable
fun FeedScreen(viewModel: MiniMainViewModel) {
    val snackbarState = rememberSnackbarStateHolder()
    val context = LocalContext.current
    // Walks the context wrappers up to the hosting activity
    val activity = remember {
        // The loop only ends at a BaseActivity. If it reaches a context that is not a
        // ContextWrapper, it throws instead of returning. remember has no keys, so the walk runs
        // once per composition lifetime.
        var current = context
        while (true) {
            if (current !is ContextWrapper) throw IllegalStateException("No activity found")
            if (current is BaseActivity) break
            current = current.baseContext
        }
        current as BaseActivity
    }
    val uiState by viewModel.uiState.collectAsState()
    // The page count is a lambda that reads the delegated uiState, so the pager picks up the
    // current list size whenever items are added or replaced.
    val pagerState = rememberPagerState { uiState.items.size }
    val coroutineScope = rememberCoroutineScope()
    // Starts at 1f and is shared by every path that calls animateEndOfFeedHint: the drag listener,
    // a tap on the last page and the prompt's Continue button.
    val scrollHintOffset = remember { Animatable(1f) }
    val actionFeedback = rememberActionFeedbackState()
    val popupHostState = rememberFeedPopupHostStateHolder()
    val mediaVolume = rememberMediaVolume()
    var isVoiceLoading by remember { mutableStateOf(false) }
    var showReframePrompt by remember { mutableStateOf(false) }
    // Rebuilt only when the category instance changes. topicProvider reads the id lazily, each
    // time the tracker asks for it.
    val feedTracker = remember(viewModel.category) {
        FeedTracker(topicProvider = { viewModel.category.id }, origin = "Mini Main")
    }

    // Whatever the result code, returning from the collections screen tells the view model to
    // refresh its collection state.
    val collectionsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onCollectionsResult()
    }
    val reframeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.isResultOk()
    }
    // Only a successful premium purchase rewinds the pager to the first page before the view model
    // reloads, so the user starts at the top of the new feed.
    val premiumLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk()) {
            coroutineScope.launch {
                pagerState.scrollToPage(0)
                viewModel.onPremiumPurchased()
            }
        }
    }

    TrackScreenView("Category Mini Main Screen - Viewed")

    // Uses whatever page is current when the screenshot request arrives.
    OnEvent("screenShoot") {
        viewModel.onScreenshotRequested(activity, uiState.currentItem(pagerState))
    }

    // Keyed on the event instance, so a new event object restarts this block. peekContent reads
    // the event without consuming it, and each handled branch calls onEventHandled so the same
    // event is not acted on again.
    LaunchedEffect(uiState.event) {
        when (val event = uiState.event?.peekContent()) {
            is FeedEvent.BookmarkAggregator -> {
                openEditCollections(activity, collectionsLauncher, event.quote)
                viewModel.onEventHandled()
            }

            is FeedEvent.Bookmarked -> {
                actionFeedback.show(ContentAction.Bookmark)
                // The item is read once, when the event is handled. The snackbar action then opens
                // collections for that quote even if the user has paged on by the time they tap
                // it.
                val item = uiState.items.getOrNull(pagerState.currentPage)
                if (item != null) {
                    coroutineScope.launch {
                        snackbarState.show(
                            SnackbarMessage.Action(
                                event.collection,
                                onAction = { openEditCollections(activity, collectionsLauncher, item.quote) }
                            )
                        )
                    }
                }
                viewModel.onEventHandled()
            }

            is FeedEvent.ResourceGenerated -> {
                // The generated resource is shared with the fixed origin label passed here and the
                // theme and quote carried by the event.
                ShareManager.shareByType(
                    activity,
                    ShareSocialParams("Screenshoot", event.resource, event.theme, event.userQuote)
                )
                viewModel.onEventHandled()
            }

            is FeedEvent.Unbookmarked -> viewModel.onEventHandled()

            else -> Unit
        }
    }

    // Top and bottom bars are empty and insets are zeroed, so the pager fills the whole window and
    // only the snackbar host uses the Scaffold slots.
    Scaffold(
        topBar = {},
        bottomBar = {},
        snackbarHost = { FeedSnackbarHost(snackbarState) },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        AnimatedVisibility(
            visible = uiState.items.isNotEmpty(),
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(),
        ) {
            // Children of this Box are stacked in order. The theme background is drawn first, then
            // the pager, then the header, the loading dialog, the feedback overlay, popups and the
            // prompt on top.
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Dragging past the last page either bounces the feed or offers the reframe prompt
                LaunchedEffect(Unit) {
                    // Runs for as long as the content is visible. It reacts to the start of every
                    // drag, not to its end. canScrollForward is false only on the last page, so a
                    // drag anywhere else does nothing here.
                    pagerState.interactionSource.interactions
                        .filterIsInstance<DragInteraction.Start>()
                        .collect {
                            if (!pagerState.canScrollForward) {
                                // In a non-reframe category the feed bounces on every attempt. In
                                // a reframe category the prompt appears only until
                                // hasShownReframePrompt reports it was shown.
                                if (!viewModel.category.isReframeCategory()) {
                                    animateEndOfFeedHint(pagerState, scrollHintOffset)
                                } else if (!viewModel.hasShownReframePrompt()) {
                                    showReframePrompt = true
                                }
                            }
                        }
                }

                // Re-runs on each settled page change. For example, with 10 items, landing on page
                // 9 also fires onLastItemReached after onPageChanged and onItemShown.
                LaunchedEffect(pagerState.currentPage) {
                    val page = pagerState.currentPage
                    viewModel.onPageChanged(page)
                    val item = uiState.currentItem(pagerState)
                    viewModel.onItemShown(item)
                    // Voice prefetch happens only for premium users, because only they take the
                    // QuoteVoiceSource path on voice click.
                    if (PremiumManager.isPremium()) {
                        viewModel.prefetchVoice(item)
                    }
                    if (pagerState.currentPage == pagerState.pageCount - 1) {
                        viewModel.onLastItemReached(item)
                    }
                }

                val themeState = uiState.themeState
                // A screen-level theme, when present, overrides the background. Its sound plays
                // only if the theme says it has one.
                if (themeState != null) {
                    ThemeBackground(themeState, Modifier.fillMaxSize())
                    if (themeState.hasSound) {
                        ThemeSound(themeState.theme)
                    }
                }

                // atMost(1) means even a hard fling moves at most one page from where the gesture
                // began.
                val flingBehavior = PagerDefaults.flingBehavior(
                    state = pagerState,
                    pagerSnapDistance = PagerSnapDistance.atMost(1)
                )
                // Combined with indication = null below, taps on the pager give no ripple or press
                // highlight.
                val interactionSource = remember { MutableInteractionSource() }
                VerticalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize()
                        .combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onLongClick = {
                                coroutineScope.launch {
                                    // Each gesture reads the current page inside its coroutine,
                                    // and getOrNull ignores the gesture if the list is shorter
                                    // than the page index.
                                    val item = uiState.items.getOrNull(pagerState.currentPage)
                                    if (item != null) {
                                        if (listOf("vocabulary", "silbo").contains("facts") &&
                                            WordInformationManager.get(item.quote).isAvailable
                                        ) {
                                            AnalyticsManager.track(
                                                AnalyticsManager.Events.wordInformation,
                                                mapOf("Content" to true)
                                            )
                                            popupHostState.show(
                                                FeedPopup.QuotePopup(
                                                    item.quote,
                                                    WordInformationManager.get(item.quote)
                                                )
                                            )
                                        } else {
                                            // The true flag passed to FeedAction marks actions
                                            // started by gestures on the pager, as opposed to the
                                            // item's own buttons.
                                            feedTracker.track(FeedAction.Share(item, true))
                                            shareQuote(viewModel, activity, item.quote, item.themeState)
                                        }
                                    }
                                }
                            },
                            onDoubleClick = {
                                coroutineScope.launch {
                                    val item = uiState.items.getOrNull(pagerState.currentPage)
                                    if (item != null) {
                                        feedTracker.track(FeedAction.Favorite(item, true))
                                        viewModel.toggleFavorite(item)
                                        // isFavorite still holds the value from before the toggle.
                                        // The feedback animation therefore plays only when a quote
                                        // is being added to favorites, not when it is removed.
                                        if (!item.isFavorite) {
                                            actionFeedback.show(ContentAction.Favorite)
                                        }
                                    }
                                }
                            },
                            onClick = {
                                coroutineScope.launch {
                                    // A single tap moves to the next page. On the last page it
                                    // goes to the same end-of-feed handling as the drag listener,
                                    // with the category check in the opposite order.
                                    val page = pagerState.currentPage
                                    val item = uiState.items.getOrNull(page)
                                    if (item != null) {
                                        feedTracker.track(FeedAction.Next(item, true))
                                    }
                                    if (page == pagerState.pageCount - 1) {
                                        if (viewModel.category.isReframeCategory()) {
                                            if (!viewModel.hasShownReframePrompt()) {
                                                showReframePrompt = true
                                            }
                                        } else {
                                            animateEndOfFeedHint(pagerState, scrollHintOffset)
                                        }
                                    } else {
                                        pagerState.animateScrollToPage(page + 1)
                                    }
                                }
                            },
                        ),
                    beyondViewportPageCount = 2,
                    flingBehavior = flingBehavior,
                ) { page ->
                    val isCurrentPage = pagerState.currentPage == page
                    // Indexing directly assumes that page is below items.size, which the pager's
                    // count lambda keeps true.
                    val item = uiState.items[page]
                    // The callback reads items[page] again when clicked instead of using the item
                    // captured above, so it acts on the latest state of that page.
                    val onFavoriteClick = rememberLaunchingCallback {
                        val pageItem = uiState.items[page]
                        feedTracker.track(FeedAction.Favorite(pageItem, true))
                        viewModel.toggleFavorite(pageItem)
                        if (!pageItem.isFavorite) {
                            actionFeedback.show(ContentAction.Favorite)
                        }
                    }
                    FeedQuoteItem(
                        item = item,
                        modifier = Modifier.fillMaxSize(),
                        isCurrentPage = isCurrentPage,
                        onFavoriteClick = onFavoriteClick,
                        onDetailClick = {
                            val pageItem = uiState.items[page]
                            feedTracker.track(FeedAction.Detail(pageItem))
                            viewModel.onDetail(pageItem, context)
                        },
                        onShareClick = {
                            val pageItem = uiState.items.getOrNull(page)
                            if (pageItem != null) {
                                feedTracker.track(FeedAction.Share(pageItem))
                                shareQuote(viewModel, activity, pageItem.quote, pageItem.themeState)
                            }
                        },
                        onVoiceClick = {
                            if (PremiumManager.isPremium()) {
                                AnalyticsManager.track(
                                    AnalyticsManager.Events.voicePlay,
                                    mapOf("Quote Id" to uiState.items[page].quote.id)
                                )
                                coroutineScope.launch {
                                    // A volume of 0 shows a snackbar and loads nothing. Any other
                                    // value loads the voice stream.
                                    if (mediaVolume == 0) {
                                        snackbarState.show(
                                            SnackbarMessage.Text(context.getString(R.string.volume_muted))
                                        )
                                    } else {
                                        // collect() suspends until the voice flow completes.
                                        // onEach turns each Loading, Error or other state into the
                                        // isVoiceLoading flag that drives the dialog at the bottom
                                        // of this function.
                                        QuoteVoiceSource().load(uiState.items[page].quote)
                                            .onEach { voiceState ->
                                                when (voiceState) {
                                                    is VoiceState.Loading -> isVoiceLoading = true
                                                    is VoiceState.Error -> {
                                                        isVoiceLoading = false
                                                        ToastManager.show(context.getString(R.string.voice_error))
                                                    }

                                                    else -> isVoiceLoading = false
                                                }
                                            }
                                            .collect()
                                    }
                                }
                            } else {
                                QuoteSpeaker().speak(uiState.items[page].quote)
                            }
                        },
                        onWordClick = {
                            if (listOf("vocabulary", "silbo").contains("facts")) {
                                val wordInformation = WordInformationManager.get(uiState.items[page].quote)
                                if (wordInformation.isAvailable) {
                                    AnalyticsManager.track(
                                        AnalyticsManager.Events.wordInformation,
                                        mapOf("Content" to true)
                                    )
                                    popupHostState.show(
                                        FeedPopup.QuotePopup(uiState.items[page].quote, wordInformation)
                                    )
                                } else {
                                    coroutineScope.launch {
                                        AnalyticsManager.track(
                                            AnalyticsManager.Events.wordInformation,
                                            mapOf("Content" to false)
                                        )
                                        snackbarState.show(
                                            SnackbarMessage.Text(
                                                context.getString(R.string.word_information_unavailable)
                                            )
                                        )
                                    }
                                }
                            } else {
                                ShareManager.shareText(context, uiState.items[page].quote.quote)
                            }
                        },
                    )
                }

                // A screen-level theme takes priority. Without one, the header follows the theme
                // of the item on the current page.
                MiniMainHeader(
                    category = viewModel.category,
                    isFollowing = uiState.isFollowing,
                    themeState = uiState.themeState ?: uiState.currentItem(pagerState).themeState,
                    onClose = {
                        AnalyticsManager.logEvent("Category Mini Main Screen")
                        viewModel.onClose()
                        activity.setResult(Activity.RESULT_OK, Intent())
                        activity.closeScreen(activity)
                    },
                    onFollowClick = { viewModel.onFollowCategory() },
                )

                // The dismiss callback does nothing, so the dialog stays until the view model
                // clears isLoading.
                if (uiState.isLoading) {
                    LoadingDialog(stringResource(R.string.feed_loading), onDismissRequest = {})
                }

                // The feedback color comes from the current page's text color, so it keeps
                // contrast with the quote shown.
                ActionFeedbackOverlay(
                    actionFeedback,
                    resolveColor(uiState.currentItem(pagerState).themeState.textColor(), context)
                )

                FeedPopupHost(
                    popupHostState,
                    onDismiss = {},
                    onPremiumClick = { origin ->
                        val intent = PremiumIntents.create(context)
                        intent.putExtra(Extras.ORIGIN, origin)
                        premiumLauncher.launchIntent(context, intent)
                    },
                )

                // Every button hides the prompt. Continue then plays the same end-of-feed
                // animation as a non-reframe category, and Reframe opens the reframe screen with
                // its start-at-prompt flag set.
                if (showReframePrompt) {
                    ReframePromptDialog(
                        quoteCount = uiState.items.size,
                        onContinue = {
                            showReframePrompt = false
                            coroutineScope.launch {
                                animateEndOfFeedHint(pagerState, scrollHintOffset)
                            }
                        },
                        onReframe = {
                            showReframePrompt = false
                            val intent = Intent(activity, ReframeThoughtsActivity::class.java)
                            intent.putExtra("reframe_thoughts_start_at_prompt", true)
                            reframeLauncher.launchIntentAnimated(activity, intent)
                        },
                        onDismiss = { showReframePrompt = false },
                    )
                }
            }
        }
    }

    // Back does the same as the header's close action: it notifies the view model, sets RESULT_OK
    // and closes the screen.
    ScreenBackHandler("Category Mini Main Screen") {
        viewModel.onClose()
        activity.setResult(Activity.RESULT_OK, Intent())
        activity.closeScreen(activity)
    }

    // Drawn outside the Scaffold, so the voice loading dialog also shows when the item list is
    // empty.
    if (isVoiceLoading) {
        LoadingDialog(stringResource(R.string.voice_loading), onDismissRequest = {})
    }
}

/**
 * Every share from this screen passes the same origin label and the current category id, whichever
 * quote is shared.
 */
private fun shareQuote(
    viewModel: MiniMainViewModel,
    activity: BaseActivity,
    quote: UserQuote,
    themeState: ThemeState
) {
    ShareManager.shareQuote(activity, quote, themeState.theme, "Mini Main", viewModel.category.id)
}

/**
 * The quote is sent as the "quote" extra. The result returns through the launcher passed in, which
 * for this screen calls onCollectionsResult.
 */
private fun openEditCollections(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    quote: UserQuote
) {
    val intent = Intent(activity, EditQuoteCollectionsActivity::class.java)
    intent.putExtra("quote", quote)
    launcher.launchIntent(activity, intent)
}
