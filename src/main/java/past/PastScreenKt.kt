/*
 * Renders the history screen of quotes and routes each tap on it to navigation, collection
 * changes, sharing or pronunciation. PastScreen gathers the view model's state flow, a loading
 * flag, the volume, a coroutine scope, a snackbar host and an activity-result launcher. It then
 * passes a plain state snapshot and callbacks to PastScreenContent, which lays out the top bar,
 * the list and the snackbar host. Quote taps come back through handleQuoteClickAction, which
 * starts activities or coroutines. Every activity started through the shared launcher calls
 * reloadQuotes on the view model when it returns, so the list is read again after the paywall,
 * quiz or collection screens.
 */
package past

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import audio.rememberVolume
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import app.collection.Pronouncer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.ShareManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoicePlayer
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.managers.startAddPicker as showCollectionPicker
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.topics.MiniMainActivity
import app.view.components.AppSnackbarHost
import app.view.components.BackButton
import app.view.components.CollectionTab
import collections.ui.FollowButton
import app.view.components.LoadingDialog
import components.LogScreenView
import components.NoItemsMessageContent
import app.view.components.PrimaryButton
import components.QuoteList
import app.view.components.QuoteEvent as QuoteTableAction
import app.view.components.ScreenTopBar
import app.view.components.TrackedBackHandler
import app.model.CollectionType as SystemCategory
import quiz2.GameType
import app.theme.AppTheme
import app.utils.AppConstants
import app.utils.launchSplitVertical as launchIntent
import app.utils.launchSplitHorizontal as launchIntentAnimated
import app.voice.quote.QuoteVoiceSource
import app.voice.quote.ResultState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// Logs the back tap for this screen before running the close action.
private fun trackScreenThen(block: () -> Unit) {
    // Tracking runs first, so the event is sent even when the close action ends the screen.
    AnalyticsManager.trackBackTapped("History Screen")
    block()
}

@Composable
private fun TopBarContent(
    state: PastQuotesState,
    onPremium: () -> Unit,
    onFollowClick: () -> Unit,
) {
    Row {
        // Follow appears only when there is at least one quote; an empty list leaves the row with
        // no children.
        if (state.quotes.isNotEmpty()) {
            FollowButton(
                state.isFollowed,
                Modifier
                    .padding(end = 16.dp)
                    .clip(AppTheme.shapes.button)
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // Non-premium users are sent to the paywall instead.
                        if (!state.isPremium) onPremium() else onFollowClick()
                    },
            )
        }
    }
}

@Composable
private fun ProgressContent(hostState: MutableSnackbarHostState) {
    // The snackbar slot holds only the host; messages are pushed into this same hostState by
    // handleQuoteClickAction.
    AppSnackbarHost(hostState)
}

@Composable
private fun ListContent(
    state: PastQuotesState,
    onPracticeClick: (() -> Unit)?,
    onQuoteAction: (QuoteTableAction) -> Unit,
    onPremium: () -> Unit,
    padding: PaddingValues,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(16.dp),
    ) {
        // The two visibility conditions exclude each other, and both are false while isLoading is
        // true, so during loading neither the empty message nor the list is shown.
        AnimatedVisibility(visible = !state.isLoading && state.quotes.isEmpty(), enter = fadeIn()) {
            NoItemsMessageContent(CollectionTab.History)
        }
        AnimatedVisibility(visible = !state.isLoading && state.quotes.isNotEmpty(), enter = fadeIn()) {
            AnimatedListContent(onPracticeClick, state, onQuoteAction, onPremium)
        }
    }
}

@Composable
private fun AnimatedListContent(
    onPracticeClick: (() -> Unit)?,
    state: PastQuotesState,
    onQuoteAction: (QuoteTableAction) -> Unit,
    onPremium: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A null practice callback removes the button instead of disabling it; PastScreen passes
        // null unless its practice conditions hold.
        if (onPracticeClick != null) {
            PrimaryButton(
                stringResource(R.string.practice),
                Modifier.fillMaxWidth(),
                onClick = onPracticeClick,
            )
        }
        // weight(1f) gives the list the space left between the optional practice button above and
        // the optional premium button below.
        QuoteList(
            state.quotes,
            CollectionTab.History,
            Modifier.weight(1f),
            onQuoteAction,
        )
        // Premium users see no upsell button; the same isPremium flag also gates follow, practice
        // and the Like action.
        if (!state.isPremium) {
            PrimaryButton(
                stringResource(R.string.get_premium_format, stringResource(R.string.premium)),
                Modifier.fillMaxWidth(),
                onClick = onPremium,
            )
        }
    }
}

@Composable
private fun PastTopBar(
    state: PastQuotesState,
    onClose: () -> Unit,
    onPremium: () -> Unit,
    onFollowClick: () -> Unit,
) {
    ScreenTopBar(
        stringResource(R.string.history),
        { BackNavButton(onClose) },
        {
            TopBarContent(
                state = state,
                onPremium = onPremium,
                onFollowClick = onFollowClick,
            )
        },
    )
}

/**
 * Back-button taps go through trackScreenThen so the analytics event comes before onClose; system
 * back is handled by TrackedBackHandler in PastScreen instead.
 */
@Composable
private fun BackNavButton(onClose: () -> Unit) = BackButton(onClick = { trackScreenThen(onClose) })

/**
 * Handlers call this when they run rather than at composition, so callbacks that fire later see
 * the latest premium flag and quotes.
 */
private fun readState(state: State<PastQuotesState>): PastQuotesState = state.value
/**
 * This read and setLoading below work on the flag that PastScreen turns into the loading dialog;
 * the pronunciation flow in handleQuoteClickAction is the only code that writes it.
 */
private fun isLoading(isCounterLoading: MutableState<Boolean>): Boolean =
    isCounterLoading.value
private fun setLoading(isCounterLoading: MutableState<Boolean>, newValue: Boolean) {
    isCounterLoading.value = newValue
}

/**
 * Runs from the launcher's result callback whatever the result code or data.
 */
private fun refreshOnEvent(viewModel: PastViewModel) = viewModel.reloadQuotes()

private fun startPracticeQuiz(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    state: State<PastQuotesState>,
) {
    // The practice tap is logged for every user, before the premium check picks the destination.
    AnalyticsManager.trackEvent("History Screen - Practice Tapped", "List Type" to "history")
    if (readState(state).isPremium) {
        val intent = Intent(context, QuizFlowActivity::class.java).apply {
            putExtra(AppConstants.EXTRA_GAME_TYPE, GameType.ListGame)
            // Ids are sent in the list's current order; with three quotes the extra holds those
            // three ids.
            putStringArrayListExtra(AppConstants.EXTRA_QUOTE_IDS, ArrayList(readState(state).quotes.map { it.quote.id }))
            putExtra(AppConstants.EXTRA_TITLE, context.getString(R.string.history))
        }
        launcher.launchIntent(context, intent)
    } else {
        // Non-premium users get the paywall tagged with source "Practice", unlike the "History"
        // source used by openPremiumPaywall.
        val intent = PremiumIntents
            .createPremiumIntent(context)
            .putExtra(AppConstants.EXTRA_SOURCE, "Practice")
        launcher.launchIntent(context, intent)
    }
}

/**
 * Passed as the callback argument of LoadingDialog, so that callback does nothing.
 */
private fun noop() = Unit

private fun handleQuoteClickAction(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    scope: CoroutineScope,
    viewModel: PastViewModel,
    state: State<PastQuotesState>,
    snackbarHostState: MutableSnackbarHostState,
    volume: Int,
    isLoading: MutableState<Boolean>,
    action: QuoteTableAction,
) {
    // Each branch either starts an activity through launcher, which reloads the list on return, or
    // updates the view model directly.
    when (action) {
        is QuoteTableAction.Share -> {
            val quote = action.quote
            // The quote's current favorite flag picks the direction: a favorite is taken out of
            // its collections, any other quote is added.
            if (quote.isFavorite) {
                scope.launch {
                    // toggleQuote runs in a coroutine, and the view model's favorite flag changes
                    // only after it reports the outcome; results not matched here change nothing.
                    when (CollectionQuoteUseCase().toggleQuote(quote.quote)) {
                        is CollectionResult.CollectionRemoved -> viewModel.setQuoteFavorite(quote.quote.id, false)
                        is CollectionResult.MultipleCollections -> {
                            // When the quote sits in several collections none is removed; the edit
                            // screen opens so the user can choose.
                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                .putExtra("quote", quote.quote)
                            launcher.launchIntent(context, intent)
                        }
                        else -> Unit
                    }
                }
            } else {
                scope.launch {
                    // For a quote that is not a favorite: one collection added marks it favorite
                    // and shows a snackbar, several collections open the picker, no collections
                    // open the edit screen, and any other result is ignored.
                    when (val result = CollectionQuoteUseCase().toggleQuote(quote.quote)) {
                        is CollectionResult.CollectionAdded -> {
                            viewModel.setQuoteFavorite(quote.quote.id, true)
                            // The snackbar names the collection the quote went into, and its
                            // action opens the edit screen for the same quote.
                            snackbarHostState.show(
                                SnackbarMessage.CollectionMessage(result.collection.title(context), {
                                    val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                        .putExtra("quote", quote.quote)
                                    launcher.launchIntent(context, intent)
                                })
                            )
                        }
                        is CollectionResult.MultipleCollections -> showCollectionPicker(quote.quote, context, launcher)
                        is CollectionResult.NoCollections -> {
                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                .putExtra("quote", quote.quote)
                            launcher.launchIntent(context, intent)
                        }
                        else -> Unit
                    }
                }
            }
        }

        is QuoteTableAction.Save -> viewModel.toggleQuoteFavorite(action.quote.quote)
        is QuoteTableAction.Report -> {
            // Unwrap the context until the hosting activity is found.
            var current = context
            // Follows baseContext links until an Activity turns up; a Context that is not a
            // ContextWrapper ends the loop.
            while (current is ContextWrapper) {
                if (current is Activity) {
                    ShareManager.shareQuote(
                        current,
                        action.quote.quote,
                        ThemeManager.getCurrentTheme(),
                        "History Screen",
                    )
                    // Returning here leaves handleQuoteClickAction once sharing starts, so the
                    // throw below is skipped.
                    return
                }
                current = current.baseContext
            }
            // Reached only when no Activity is in the chain; the exception leaves through the
            // onQuoteAction callback.
            throw IllegalStateException("No activity found")
        }

        is QuoteTableAction.Copy -> {
            // Logged before the volume check, so a tap is counted even when muted.
            AnalyticsManager.sendEvent(
                "History Screen - Cell - Pronounce Button Tapped",
                mapOf("Quote Id" to action.quote.quote.id)
            )
            scope.launch {
                // Order matters: zero volume wins and only shows a toast, then the voice player is
                // tried, and Pronouncer is the fallback.
                when {
                    volume == 0 -> ToastManager.show(context.getString(R.string.volume_muted))
                    // Each emitted state sets the loading flag: Loading shows the dialog, Error
                    // hides it and shows a toast, anything else hides it. collect() keeps the
                    // coroutine running until the flow completes.
                    VoicePlayer.isEnabled() -> QuoteVoiceSource().voiceFor(action.quote.quote)
                        .onEach { result ->
                            when (result) {
                                is ResultState.Loading -> setLoading(isLoading, true)
                                is ResultState.Error -> {
                                    setLoading(isLoading, false)
                                    ToastManager.show(context.getString(R.string.pronounce_error))
                                }
                                else -> setLoading(isLoading, false)
                            }
                        }
                        .collect()
                    else -> Pronouncer().pronounce(action.quote.quote)
                }
            }
        }
        is QuoteTableAction.Dismiss -> Unit
        is QuoteTableAction.Like -> {
            // Non-premium users reach the paywall with source "History" instead of the quote's
            // screen.
            if (!readState(state).isPremium) {
                openPremiumPaywall(launcher, context)
            } else {
                // The category is looked up by the PastQuotes id and sent with the tapped quote;
                // this launch uses launchIntentAnimated rather than launchIntent.
                val category = CategoryManager.getCategory(
                    SystemCategory.PastQuotes.id,
                    context
                )
                val intent = Intent(context, MiniMainActivity::class.java).apply {
                    putExtra(AppConstants.EXTRA_CATEGORY, category)
                    putExtra(AppConstants.EXTRA_QUOTE, action.quote.quote)
                }
                launcher.launchIntentAnimated(context, intent)
            }
        }
    }
}

private fun openPremiumPaywall(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, context: Context) {
    // Used by the premium button, by follow taps from non-premium users and by the Like action.
    AnalyticsManager.logEvent("History Screen - Premium Button Tapped")
    val intent = PremiumIntents
        .createPremiumIntent(context)
        .putExtra(AppConstants.EXTRA_SOURCE, "History")
    launcher.launchIntent(context, intent)
}

@Composable
fun PastScreenContent(
    hostState: MutableSnackbarHostState,
    state: PastQuotesState,
    onClose: () -> Unit,
    onPremium: () -> Unit,
    onFollowClick: () -> Unit,
    onQuoteAction: (QuoteTableAction) -> Unit,
    onPracticeClick: (() -> Unit)? = null,
) {
    // Holds no state of its own; everything comes from the snapshot and callbacks passed in.
    val background = AppTheme.colors.background
    Scaffold(
        topBar = {
            PastTopBar(
                state = state,
                onClose = onClose,
                onPremium = onPremium,
                onFollowClick = onFollowClick,
            )
        },
        snackbarHost = { ProgressContent(hostState = hostState) },
        containerColor = background,
    ) { padding ->
        ListContent(
            state = state,
            onPracticeClick = onPracticeClick,
            onQuoteAction = onQuoteAction,
            onPremium = onPremium,
            padding = padding,
        )
    }
}

@Composable
fun PastScreen(
    viewModel: PastViewModel,
    onBackClicked: () -> Unit,
    onQuoteClick: () -> Unit,
) {
    // The context builds every intent here and is also unwrapped to find the hosting Activity when
    // sharing.
    val context = LocalContext.current
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below started; the
    // State object, not its value, goes to the handlers so they read it fresh.
    val state = viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the flag survives recomposition; it starts false, so no dialog shows at first.
    val isCounterLoading = remember { mutableStateOf(false) }
    val volume = rememberVolume()
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberMutableSnackbarHostState()
    // One launcher serves every launch on this screen; its result is ignored and only triggers the
    // reload.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        refreshOnEvent(viewModel)
    }
    // Logged as part of composing this screen.
    LogScreenView("History Screen - Viewed")

    // Practice is offered only when "facts" is in the list and there are at least five quotes.
    val onPracticeClick: (() -> Unit)? =
        if (listOf("vocabulary", "silbo").contains("facts") && readState(state).quotes.size >= 5) {
            { startPracticeQuiz(launcher, context, state) }
        } else {
            null
        }

    // The snapshot is read here, so each new emission of the state flow recomposes the content
    // with fresh values.
    PastScreenContent(
        hostState = snackbarHostState,
        state = readState(state),
        onClose = onBackClicked,
        onPremium = { openPremiumPaywall(launcher, context) },
        onFollowClick = viewModel::refreshCategories,
        onQuoteAction = { action ->
            handleQuoteClickAction(context, launcher, scope, viewModel, state, snackbarHostState, volume, isCounterLoading, action)
        },
        onPracticeClick = onPracticeClick,
    )
    // System back is tracked under the same screen name used by the back button.
    TrackedBackHandler("History Screen", onBack = onBackClicked)

    // Reading the flag here makes PastScreen recompose when the pronunciation coroutine changes
    // it, which shows or removes the dialog.
    if (isLoading(isCounterLoading)) {
        // The loading text comes from resources and noop is passed as the dialog's callback.
        LoadingDialog(stringResource(R.string.loading), ::noop)
    }
}
