/*
 * Runs a timed quote practice session. PracticeScreen collects the view model state and runs a 100
 * ms ticker that advances a segmented PracticeProgressState while not paused. Each change of the
 * current segment is sent back to the view model to pick the quote. Sharing and opening the
 * configuration screen set a shared pause flag, and a saveable float carries progress across the
 * configuration activity so the result handler can either reset the session or restore it.
 * PracticeScreenContent and its private helpers lay out the themed quote, progress bar and
 * controls inside a GestureBox, and every user action travels back up as a callback.
 */
package practice

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.model.Quote
import com.velmerel.view.menu.more.practice.PracticeConfigurationActivity
import components.CloseButton
import app.view.components.LoadingDialog
import components.QuoteText
import app.view.components.ScreenBackHandler
import app.view.components.SegmentedProgressBar
import app.theme.AppTheme
import app.lanbetec.QuotePageState as PracticeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.render.VideoRenderer as AnimatedImageRenderer
import app.render.ImageRenderer
import app.render.RenderRequest
import res.R
import app.quote.model.themeTextColor
import app.utils.ActivityUtils
import app.utils.AppConstants
import com.velmerel.utils.ColorUtils.isDarkColor
import app.utils.isOk
import app.utils.getScreenSize
import app.ui.resolveColor

/**
 * Fresh holder at 0f; PracticeScreen keeps it in rememberSaveable as the copy of progress taken
 * before leaving for the configuration screen.
 */
private fun createProgressState(): MutableFloatState = mutableFloatStateOf(0f)
private fun readProgress(state: MutableFloatState): Float = state.floatValue
private fun setProgressValue(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
/**
 * Logs the analytics event first, so the tap is recorded even if onClose leaves the screen.
 */
private fun logClosedAndInvoke(onClose: () -> Unit) {
    AnalyticsManager.trackBackButtonTapped("Closed Practice")
    onClose()
}
/**
 * Only OK results change anything. On any other result the saved float is not reapplied, and the
 * pause set by openConfiguration lasts until the RESUMED callback clears it.
 */
private fun handleSessionResult(
    viewModel: PracticeViewModel,
    progressState: PracticeProgressState,
    progress: MutableFloatState,
    pendingState: MutableState<Boolean>,
    intentResult: ActivityResult
) {
    if (intentResult.isOk) {
        val data = intentResult.data
        // A true extra resets the view model and zeroes both progress holders. Otherwise the saved
        // value is restored (0.42 saved gives 0.42 again) and the pause flag is cleared.
        if (data != null && data.getBooleanExtra(AppConstants.extraConfigurationChanged, false)) {
            viewModel.reset()
            setProgressValue(progress, 0f)
            progressState.restoreProgress(0f)
        } else {
            progressState.restoreProgress(readProgress(progress))
            clearPendingFlag(pendingState)
        }
    }
}

private fun clearPendingFlag(state: MutableState<Boolean>) {
    setFlag(state, false)
}
private fun updateFlag(state: MutableState<Boolean>, value: Boolean) {
    setFlag(state, value)
}
private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
/**
 * Adapts the Boolean callback to the no-argument lambdas that GestureBox takes.
 */
private fun emitTrue(callback: (Boolean) -> Unit) {
    callback(true)
}
private fun emitFalse(callback: (Boolean) -> Unit) {
    callback(false)
}
/**
 * Any event string other than "start" or "end" is ignored.
 */
private fun onProgressEvent(state: PracticeProgressState, event: String) {
    when (event) {
        "start" -> state.onSegmentStart()
        "end" -> state.onSegmentEnd()
    }
}
/**
 * Takes uiState as State rather than a snapshot value, so the item is read when the share runs and
 * not when the lambda was built.
 */
private fun launchShareQuote(
    scope: CoroutineScope,
    uiState: State<PracticeState>,
    context: Context,
    host: BaseActivity,
    viewModel: PracticeViewModel,
    isPaused: MutableState<Boolean>,
    isSharing: MutableState<Boolean>
) {
    val item = uiState.value.current ?: return
    // Runs before rendering starts, so it happens even when the render later fails.
    viewModel.shareCurrentQuote()
    scope.launch {
        // The renderer type comes from the theme; only an AnimatedImageRenderer turns on the
        // loading dialog below.
        val renderer = ImageRenderer.create(themeRenderType(item.theme))
        // Progress stays paused through rendering and sharing. A failed render lifts the pause;
        // otherwise it ends on the next resume.
        setFlag(isPaused, true)
        // Only the slower renderer shows the loading dialog
        isSharing.value = renderer is AnimatedImageRenderer

        // The watermark is on for every non-premium user. For premium users it follows the
        // setting, so premium with the watermark disabled gives false.
        val image = renderer.render(
            context,
            RenderRequest(
                size = host.getScreenSize(),
                quote = item.quote,
                theme = item.theme,
                showWatermark = !AppSettings.isPremium() || AppSettings.isWatermarkEnabled(),
            )
        )

        // On success the pause is left set; the RESUMED callback in PracticeScreen lifts it when
        // the share UI returns.
        image.onSuccess {
            ShareManager.shareByType(host, ShareSocialParams("Other", it, item.theme, item.quote))
        }.onFailure {
            setFlag(isPaused, false)
        }

        // Runs after both outcomes, so the loading dialog always closes once rendering finishes.
        isSharing.value = false
    }
}
/**
 * Pauses first, then copies the live progress into the saved float (for example 0.42) so
 * handleSessionResult can restore it after the activity returns.
 */
private fun openConfiguration(
    progressState: PracticeProgressState,
    host: BaseActivity,
    pauseState: MutableState<Boolean>,
    progress: MutableFloatState,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    setFlag(pauseState, true)
    progress.floatValue = progressState.progress
    // Goes through the result launcher, so the outcome arrives in handleSessionResult.
    launchWithTransition(launcher, host, Intent(host, PracticeConfigurationActivity::class.java))
}
/**
 * Stateless entry for the layout: it reads state and progress and reports every action through
 * callbacks.
 */
@Composable
fun PracticeScreenContent(
    state: PracticeState,
    progressState: PracticeProgressState,
    onPaused: (Boolean) -> Unit,
    onClose: () -> Unit,
    onShare: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSoundClick: () -> Unit,
    onConfigurationClick: () -> Unit
) {
    val context = LocalContext.current

    // System bar insets reach the content as paddingValues and are applied further down.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = AppTheme.colorScheme.background,
        contentWindowInsets = WindowInsets.systemBars
    ) { paddingValues ->
        buildContentLayout(state, onPaused, progressState, onClose, onFavoriteClick, onShare, context, onSoundClick, onConfigurationClick, paddingValues)
    }
}
@Composable
private fun buildContentLayout(
    state: PracticeState,
    onPaused: (Boolean) -> Unit,
    progressState: PracticeProgressState,
    onClose: () -> Unit,
    onFavoriteClick: () -> Unit,
    onShare: () -> Unit,
    context: Context,
    onSoundClick: () -> Unit,
    onConfigurationClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // Nothing shows until the state has a current item; it then fades in.
    AnimatedVisibility(
        visible = state.current != null,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn()
    ) {
        // Also covers the exit animation, during which the content stays composed while
        // state.current may already be null.
        val item = state.current ?: return@AnimatedVisibility

        Surface(color = AppTheme.colorScheme.background) {
            practiceFeedContent(item, paddingValues, onPaused, progressState, onClose, onFavoriteClick, onShare, state, context, onSoundClick, onConfigurationClick)
        }
    }
}
@Composable
fun PracticeScreen(
    viewModel: PracticeViewModel,
    onFinished: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current

    // Walk the context wrappers up to the hosting activity
    var currentContext: Context = context
    // Climbs wrapper contexts until it reaches a BaseActivity or a context that is not a wrapper;
    // the screen throws unless it is hosted in a BaseActivity.
    while (currentContext !is BaseActivity && currentContext is ContextWrapper) {
        currentContext = currentContext.baseContext
    }
    val host = currentContext as? BaseActivity
        ?: throw IllegalStateException("No activity found")

    val uiState = viewModel.uiState.collectAsState()
    val state by uiState

    // Plain remember, so the pause and sharing flags start false again after the activity is
    // recreated, unlike currentProgress.
    val isPaused = remember { mutableStateOf(false) }
    val isSharing = remember { mutableStateOf(false) }
    val toastHostState = rememberToastHostState()
    val scope = rememberCoroutineScope()
    val currentProgress = rememberSaveable { createProgressState() }
    // Rebuilt from state.type.minutes, so the progress bar and segments follow that value.
    val progressState = rememberPracticeProgressState(state.type.minutes)

    // A new quote count restarts the session
    LaunchedEffect(state.type.minutes) {
        setFlag(isPaused, false)
        setProgressValue(currentProgress, 0f)
    }

    // Activity Result Launcher
    val configChangedLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleSessionResult(viewModel, progressState, currentProgress, isPaused, result)
    }

    LogEventOnce("Start Practice")

    // Clears the pause on every resume, which ends pauses left by sharing or by the configuration
    // screen.
    OnLifecycleState(Lifecycle.State.RESUMED) {
        clearPendingFlag(isPaused)
    }

    LaunchedEffect(state.type.minutes) {
        // Sends each new current segment to selectQuote; collection restarts when
        // state.type.minutes changes.
        snapshotFlow { progressState.currentSegment }.collect(viewModel::selectQuote)
    }

    // Advances the progress every 100 ms while not paused
    LaunchedEffect(state.type.minutes, state.current != null) {
        // No ticker runs when progress is disabled.
        if (state.isProgressDisabled) {
            return@LaunchedEffect
        }
        // Ticks keep running while paused but add nothing. Unpaused, progress grows by 0.1 per
        // second until isComplete.
        while (!progressState.isComplete) {
            delay(100L)
            if (!isPaused.value) {
                progressState.advance(0.01f)
            }
        }
    }

    // Keyed on the actions wrapper, so a repeated event type fires again only as a new instance.
    // Toast events are cleared after showing; Finish is not cleared and ends the screen.
    LaunchedEffect(state.actions) {
        when (state.actions?.value) {
            is UiEvent.SpeakerVolumeOff, is UiEvent.ThemeVolumeOff -> {
                toastHostState.show(ToastType.VolumeOff)
                viewModel.clearTransientState()
            }
            is UiEvent.FavoritePopup -> {
                toastHostState.show(ToastType.Favorite)
                viewModel.clearTransientState()
            }
            is UiEvent.Finish -> {
                AnalyticsManager.trackBackButtonTapped("Finished Practice")
                onFinished()
            }
            else -> Unit
        }
    }

    // Dismissing only hides the dialog; the render coroutine keeps running and still shares on
    // success.
    if (isSharing.value) {
        LoadingDialog(stringResource(R.string.share_loading)) {
            isSharing.value = false
        }
    }

    // Null when there is no current item; otherwise the toast takes the theme's text color.
    val toastColor = state.current?.theme?.let { themeTextColor(it) }
    ToastHost(toastHostState, toastColor)

    PracticeScreenContent(
        state = state,
        progressState = progressState,
        onPaused = { updateFlag(isPaused, it) },
        onClose = { logClosedAndInvoke(onClose) },
        onShare = {
            launchShareQuote(scope, uiState, context, host, viewModel, isPaused, isSharing)
        },
        onFavoriteClick = viewModel::toggleFavorite,
        onSoundClick = viewModel::toggleVolume,
        onConfigurationClick = { openConfiguration(progressState, host, isPaused, currentProgress, configChangedLauncher) }
    )

    // Back presses get onClose directly, not through logClosedAndInvoke.
    ScreenBackHandler("Practice Screen", onClose)
}

/**
 * Fades the old quote out and the new one in at the same time.
 */
private fun quoteTransitionSpec(scope: AnimatedContentTransitionScope<Quote>): ContentTransform =
    fadeIn() togetherWith fadeOut()

/**
 * Full-screen themed background with the quote text drawn on top; used only when the theme has a
 * background.
 */
@Composable
private fun quoteCardContent(background: ThemeBackground, item: PracticeItem, paddingValues: PaddingValues, quote: Quote) {
    QuoteBackground(background, backgroundStyleOf(item.theme), Modifier.fillMaxSize(), paddingValues) {
        quoteTextContent(quote, item)
    }
}

@Composable
private fun quoteTextContent(quote: Quote, item: PracticeItem) {
    QuoteText(quote, item.theme, Modifier.fillMaxWidth())
}

@Composable
private fun soundButtonContent(item: PracticeItem, context: Context, state: PracticeState, onSoundClick: () -> Unit) {
    // The icon tint comes from the theme, so controls stay readable on each background.
    val tint = resolveColor(themeIconColor(item.theme), context)
    // While audio downloads, a spinner sits in a 48 dp pill in place of the sound toggle.
    if (state.isDownloadingAudio) {
        // The pill contrasts with the tint: a dark tint gets the light surface, a light tint the
        // dark one.
        val chipColor = if (isDarkColor(tint.toArgb())) {
            AppTheme.colorScheme.surfaceLight
        } else {
            AppTheme.colorScheme.surfaceDark
        }
        Box(
            modifier = Modifier
                .height(48.dp)
                .widthIn(min = 48.dp)
                .shadow(2.dp, RoundedCornerShape(24.dp), false)
                .clip(RoundedCornerShape(24.dp))
                .background(chipColor)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = tint,
                strokeWidth = 2.dp
            )
        }
    } else {
        // The icon shows the current sound setting; tapping it reports through onSoundClick.
        ActionIcon(
            if (state.isSoundEnabled) R.drawable.ic_sound_on else R.drawable.ic_sound_off,
            tint,
            onClick = onSoundClick
        )
    }
}

/**
 * Settings icon tinted like the other theme icons; the tap opens configuration through the
 * callback.
 */
@Composable
private fun configurationButtonContent(item: PracticeItem, context: Context, onConfigurationClick: () -> Unit) {
    ActionIcon(
        R.drawable.ic_settings,
        resolveColor(themeIconColor(item.theme), context),
        onClick = onConfigurationClick
    )
}

/**
 * Overlay drawn inside GestureBox: the quote (when there is no background), progress bar, close
 * button, quote actions and bottom controls.
 */
@Composable
private fun BoxScope.gestureContent(
    background: ThemeBackground?,
    quote: Quote,
    progressState: PracticeProgressState,
    item: PracticeItem,
    onClose: () -> Unit,
    onFavoriteClick: () -> Unit,
    onShare: () -> Unit,
    state: PracticeState,
    context: Context,
    onSoundClick: () -> Unit,
    onConfigurationClick: () -> Unit
) {
    // Without a theme background the quote is animated here. With one, quoteCardContent draws it
    // behind the gesture layer.
    if (background == null) {
        AnimatedContent(
            targetState = quote,
            modifier = Modifier.align(Alignment.Center),
            transitionSpec = { quoteTransitionSpec(this) }
        ) {
            QuoteText(
                it,
                item.theme,
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .align(themeLayout(item.theme).alignment)
            )
        }
    }

    val segmentCount = progressState.segmentCount
    val progress = progressState.progress
    val barColor = themeTextColor(item.theme)
    // The first matching range wins, so 6 segments get 4 dp, 7 to 30 get 2 dp, and 31 or more (or
    // a negative count) get 1 dp.
    SegmentedProgressBar(
        segmentCount,
        progress,
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .height(4.dp)
            .align(Alignment.TopCenter),
        // Gap between segments shrinks as their number grows
        when (progressState.segmentCount) {
            in 0 until 7 -> 4.dp
            in 6..30 -> 2.dp
            else -> 1.dp
        },
        barColor
    )

    // Pinned to the top-right corner below the progress bar, in the theme text color.
    CloseButton(
        Modifier
            .align(Alignment.TopEnd)
            .offset(x = -16.dp, y = 24.dp),
        themeTextColor(item.theme),
        onClose
    )

    // Favorite and share actions sit 120 dp above the bottom, clear of the control row.
    QuoteActions(
        item.theme,
        item.isFavorite,
        onFavoriteClick,
        onShare,
        Modifier
            .align(Alignment.BottomCenter)
            .offset(y = (-120).dp)
    )

    // Bottom row: the sound control on the left only when TTS is available, and the settings icon
    // pushed right by the weighted spacer.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .align(Alignment.BottomCenter),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AnimatedVisibility(visible = state.isTtsAvailable) {
            soundButtonContent(item, context, state, onSoundClick)
        }
        Spacer(Modifier.weight(1f))
        AnimatedVisibility(visible = true) {
            configurationButtonContent(item, context, onConfigurationClick)
        }
    }
}

@Composable
private fun practiceFeedContent(
    item: PracticeItem,
    paddingValues: PaddingValues,
    onPaused: (Boolean) -> Unit,
    progressState: PracticeProgressState,
    onClose: () -> Unit,
    onFavoriteClick: () -> Unit,
    onShare: () -> Unit,
    state: PracticeState,
    context: Context,
    onSoundClick: () -> Unit,
    onConfigurationClick: () -> Unit) {

    // Conversion reruns only when item.quote changes, so AnimatedContent gets a stable target and
    // animates only real quote changes.
    val quote = remember(item.quote) { QuoteHelper.toQuote(item.quote) }
    // A null background selects the text-only layout in gestureContent.
    val background = themeBackgroundOf(item.theme)

    Crossfade(targetState = item.theme, label = "practice_feed") { }

    // The background card is drawn first, filling the screen behind the gesture layer, and
    // animates as quotes change.
    if (background != null) {
        AnimatedContent(
            targetState = quote,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = { quoteTransitionSpec(this) }
        ) { animatedQuote ->
            quoteCardContent(background, item, paddingValues, animatedQuote)
        }
    }

    // Arguments are positional: the first lambda pauses, the second forwards string events to the
    // segment handler, the third unpauses, and onClose follows. The padding keeps the overlay
    // inside the system bar insets.
    GestureBox(
        Modifier
            .fillMaxSize()
            .padding(paddingValues),
        { emitTrue(onPaused) },
        { onProgressEvent(progressState, it) },
        { emitFalse(onPaused) },
        onClose
    ) {
        gestureContent(background, quote, progressState, item, onClose, onFavoriteClick, onShare, state, context, onSoundClick, onConfigurationClick)
    }
}
