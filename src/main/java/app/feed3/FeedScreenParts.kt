package app.feed3

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.collection.Pronouncer
import app.feed.FeedPopup
import app.feed.FeedPopupState
import app.feed.PopupHost
import app.lanbetec.QuotePageState
import app.model.WordInformation
import app.quote.model.ThemeDetail
import app.quote.model.fontColor
import app.quotes.ContentAction
import app.ui.resolveColor
import app.utils.ColorValue
import app.utils.launchSplitHorizontal
import app.utils.launchSplitVertical
import app.view.components.CloseButton
import app.view.components.NavigationEvent
import app.view.components.QuotePage
import app.voice.quote.QuoteVoiceSource
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import feed.FeedTracker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R

// The parts of the mini feed screen (FeedScreen) that no other screen offers.

/** The theme a page or the whole mini feed is drawn in. */
class ThemeState(val theme: ThemeDetail) {
    /** Whether the theme comes with a sound to play behind the quotes. */
    val hasSound: Boolean get() = theme.hasAudio
}

/** The theme's text colour, read as the quote's text reads it (alpha-last). */
fun ThemeState.textColor(): ColorValue = theme.fontColor()

val QuotePageState.themeState: ThemeState get() = ThemeState(theme)

/** Word information counts as available when it has something to show. */
val WordInformation.isAvailable: Boolean get() = hasContent

@Composable
fun ThemeBackground(themeState: ThemeState, modifier: Modifier = Modifier) =
    components.ThemeBackground(themeState.theme, modifier)

/** Plays the theme's sound in a loop while on screen; a theme without its sound file stays silent. */
@Composable
fun ThemeSound(theme: ThemeDetail) {
    val context = LocalContext.current
    DisposableEffect(theme.id) {
        val player = runCatching {
            context.assets.openFd(ThemePaths.audioAssetPath(theme.id)).use { file ->
                MediaPlayer().apply {
                    setDataSource(file.fileDescriptor, file.startOffset, file.length)
                    isLooping = true
                    prepare()
                    start()
                }
            }
        }.getOrNull()
        onDispose { player?.release() }
    }
}

/** What the user did on a page of the mini feed, as the feed tracker reports it. */
sealed interface FeedAction {
    data class Share(val item: QuotePageState, val fromGesture: Boolean = false) : FeedAction
    data class Favorite(val item: QuotePageState, val fromGesture: Boolean) : FeedAction
    data class Next(val item: QuotePageState, val fromGesture: Boolean) : FeedAction
    data class Detail(val item: QuotePageState) : FeedAction
}

/** Tracks [action] as the main feed tracks the same gesture on its pages. */
fun FeedTracker.track(action: FeedAction) = onFeedEvent(
    when (action) {
        is FeedAction.Share -> NavigationEvent.PageToggled(action.item, action.fromGesture)
        is FeedAction.Favorite -> NavigationEvent.PageShown(action.item, action.fromGesture)
        is FeedAction.Next -> NavigationEvent.PageReplaced(action.item, action.fromGesture)
        is FeedAction.Detail -> NavigationEvent.Facts(action.item)
    }
)

/** One page of the mini feed: the quote with its actions, over the screen's background. */
@Composable
fun FeedQuoteItem(
    item: QuotePageState,
    modifier: Modifier = Modifier,
    isCurrentPage: Boolean,
    onFavoriteClick: () -> Unit,
    onDetailClick: () -> Unit,
    onShareClick: () -> Unit,
    onVoiceClick: () -> Unit,
    onWordClick: () -> Unit,
) {
    QuotePage(
        quotePageState = item,
        modifier = modifier,
        showSwipeHint = false,
        onFavoriteClick = onFavoriteClick,
        onCollectionClick = onDetailClick,
        onShareClick = onShareClick,
        onSoundClick = onVoiceClick,
        onInformationClick = onWordClick,
    )
}

/** The top bar of the mini feed: close, the topic's title and the follow button. */
@Composable
fun MiniMainHeader(
    category: Category,
    isFollowing: Boolean,
    themeState: ThemeState,
    onClose: () -> Unit,
    onFollowClick: () -> Unit,
) {
    val color = resolveColor(themeState.textColor(), LocalContext.current)
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CloseButton(Modifier, color, onClose)
        Text(
            text = category.title ?: category.name ?: "",
            color = color,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        TextButton(onClick = onFollowClick) {
            Text(
                text = stringResource(if (isFollowing) R.string.following else R.string.follow),
                color = color,
            )
        }
    }
}

/** Which confirmation the overlay shows; [show] starts it again for each action. */
class ActionFeedbackState {
    var action by mutableStateOf<ContentAction?>(null)
        private set
    var count by mutableIntStateOf(0)
        private set

    fun show(action: ContentAction) {
        this.action = action
        count++
    }

    fun hide() {
        action = null
    }
}

@Composable
fun rememberActionFeedbackState(): ActionFeedbackState = remember { ActionFeedbackState() }

/** A short heart or bookmark in the middle of the screen confirming the last action. */
@Composable
fun ActionFeedbackOverlay(state: ActionFeedbackState, color: Color) {
    LaunchedEffect(state.count) {
        delay(800)
        state.hide()
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AnimatedVisibility(visible = state.action != null, enter = scaleIn() + fadeIn(), exit = fadeOut()) {
            Icon(
                imageVector = if (state.action == ContentAction.Bookmark) Icons.Filled.Bookmark else Icons.Filled.Favorite,
                contentDescription = null,
                tint = color,
                modifier = Modifier.size(96.dp),
            )
        }
    }
}

/**
 * Pulls the last page back a little and lets it settle again, so a push past the end reads as a
 * bounce. [offset] runs from 1 (at rest) to 0 (fully pulled).
 */
suspend fun animateEndOfFeedHint(pagerState: PagerState, offset: Animatable<Float, AnimationVector1D>) {
    val distance = 120f
    pagerState.scroll {
        var pulled = 0f
        offset.snapTo(1f)
        offset.animateTo(0f, tween(150)) {
            val target = (1f - value) * distance
            scrollBy(-(target - pulled))
            pulled = target
        }
        offset.animateTo(1f, spring()) {
            val target = (1f - value) * distance
            scrollBy(-(target - pulled))
            pulled = target
        }
    }
}

/** A click handler that runs [block] in a coroutine of the screen, with the latest [block]. */
@Composable
fun rememberLaunchingCallback(block: suspend () -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    val current by rememberUpdatedState(block)
    return remember(scope) { { scope.launch { current() } } }
}

/** Offered at the end of the reframe topic: keep reading, or write a new reframe. */
@Composable
fun ReframePromptDialog(
    quoteCount: Int,
    onContinue: () -> Unit,
    onReframe: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.reframe_welcome_title)) },
        text = { Text(stringResource(R.string.reframe_welcome_description)) },
        confirmButton = { TextButton(onClick = onReframe) { Text(stringResource(R.string.reframe_generate_new)) } },
        dismissButton = { TextButton(onClick = onContinue) { Text(stringResource(R.string.action_continue)) } },
    )
}

@Composable
fun rememberFeedPopupHostStateHolder(): FeedPopupState = remember { FeedPopupState() }

fun FeedPopupState.show(popup: FeedPopup) = addPopup(popup)

/** The feed's popups; the categories popup only closes here. */
@Composable
fun FeedPopupHost(state: FeedPopupState, onDismiss: () -> Unit, onPremiumClick: (String) -> Unit) =
    PopupHost(state, onDismiss, onPremiumClick)

/** Runs [onEvent] when the user takes a screenshot of the screen ([name] names the event). */
@Composable
fun OnEvent(name: String, onEvent: () -> Unit) {
    val current by rememberUpdatedState(onEvent)
    app.utils.ScreenShootEffect(name) { current() }
}

fun ActivityResultLauncher<Intent>.launchIntent(context: Context, intent: Intent) =
    launchSplitVertical(context, intent)

fun ActivityResultLauncher<Intent>.launchIntentAnimated(context: Context, intent: Intent) =
    launchSplitHorizontal(context, intent)

/** Reads a quote aloud with text to speech, for users without the recorded voices. */
class QuoteSpeaker {
    fun speak(quote: UserQuote) = Pronouncer().pronounce(quote, "Mini Main")
}

/** The voice of [quote], as the feed plays it. */
fun QuoteVoiceSource.load(quote: UserQuote) = voiceFor(quote)
