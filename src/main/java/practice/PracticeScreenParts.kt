/*
 * Provides the building blocks of the practice screen. These are a segmented progress model, a
 * two-second toast host, composable helpers for analytics and lifecycle callbacks, and the quote's
 * action buttons and gesture layer. Helpers turn a ThemeDetail into background, alignment,
 * icon-colour and render settings. The progress and toast holders keep Compose state, so reading
 * them recomposes their readers. Their mutators are the only writers, because both setters are
 * private.
 */
package practice

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.model.MediaKind
import app.quote.model.ThemeDetail
import app.render.ImageRenderer
import app.theme.AppTheme
import app.utils.ColorValue
import app.utils.fromHex
import app.view.components.ThemeComponents
import com.velmerel.managers.AnalyticsManager
import com.velmerel.themes.model.mediaKind
import kotlinx.coroutines.delay
import res.R
import kotlin.math.floor
import app.utils.launchWithTransition as launchSplit

/** Progress of a practice session: one segment per quote, [progress] runs from 0 to [segmentCount]. */
@Stable
class PracticeProgressState(val segmentCount: Int) {
    /**
     * A fractional value: the whole part is the current segment and the fraction is how far it has
     * run.
     */
    var progress by mutableFloatStateOf(0f)
        private set

    /** The segment being shown; equals [segmentCount] once the session is complete. */
    val currentSegment: Int get() = floor(progress).toInt()

    /**
     * True only when the progress reaches the top of its range, which advance and restoreProgress
     * clamp to segmentCount.
     */
    val isComplete: Boolean get() = progress >= segmentCount

    fun advance(delta: Float) {
        // With 5 segments, progress 4.8 advanced by 0.5 would be 5.3, which is clamped to 5.0, and
        // the session is then complete. A negative delta stops at 0.
        progress = (progress + delta).coerceIn(0f, segmentCount.toFloat())
    }

    fun restoreProgress(value: Float) {
        // A restored value is clamped the same way, so an out-of-range saved value cannot leave
        // the bar outside 0..segmentCount.
        progress = value.coerceIn(0f, segmentCount.toFloat())
    }

    /** Back to the start of the previous segment. */
    fun onSegmentStart() {
        // The fraction is dropped before stepping back. For example, 2.4 becomes 1.0 and 0.3
        // becomes 0.0, because -1 is clamped to 0.
        progress = (floor(progress) - 1f).coerceAtLeast(0f)
    }

    /** On to the start of the next segment. */
    fun onSegmentEnd() {
        // For example, 2.4 becomes 3.0. At 5 of 5 segments the result stays 5.0.
        progress = (floor(progress) + 1f).coerceAtMost(segmentCount.toFloat())
    }
}

/**
 * The state is keyed on segmentCount, so a new count starts a fresh state with progress back at 0.
 */
@Composable
fun rememberPracticeProgressState(segmentCount: Int): PracticeProgressState =
    remember(segmentCount) { PracticeProgressState(segmentCount) }

/** Progress stops while the session has nothing to show. */
val PracticeState.isProgressDisabled: Boolean get() = isLoading || current == null

/**
 * Each toast type carries the string resource shown as its message.
 */
enum class ToastType(val message: Int) {
    Favorite(R.string.favorite),
    VolumeOff(R.string.volume_muted_message),
}

@Stable
class ToastHostState {
    /**
     * Holds the toast on screen, or null when none is shown. ToastHost reads this and reacts
     * whenever it changes.
     */
    var current by mutableStateOf<ToastType?>(null)
        private set

    /** Shows [type]; [ToastHost] hides it again after two seconds. */
    fun show(type: ToastType) {
        current = type
    }

    fun dismiss() {
        current = null
    }
}

@Composable
fun rememberToastHostState(): ToastHostState = remember { ToastHostState() }

@Composable
fun ToastHost(state: ToastHostState, color: Color?) {
    val type = state.current
    // The effect is keyed on the toast type, so a different toast restarts the two-second timer.
    // Showing the same type again while it is up keeps the key unchanged and does not restart the
    // timer.
    LaunchedEffect(type) {
        if (type != null) {
            delay(2000L)
            state.dismiss()
        }
    }
    // The full-size box with status-bar padding places the toast at the top centre, 64dp below the
    // status bar.
    Box(Modifier.fillMaxSize().statusBarsPadding(), contentAlignment = Alignment.TopCenter) {
        AnimatedVisibility(visible = type != null, enter = fadeIn(), exit = fadeOut()) {
            if (type != null) {
                Text(
                    text = stringResource(type.message),
                    color = color ?: AppTheme.colorScheme.onBackground,
                    modifier = Modifier
                        .padding(top = 64.dp)
                        .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        }
    }
}

@Composable
fun LogEventOnce(event: String) {
    // The Unit key logs the event once for each time this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { AnalyticsManager.trackEvent(event) }
}

/** Runs [block] each time the lifecycle reaches [state]. */
@Composable
fun OnLifecycleState(state: Lifecycle.State, block: () -> Unit) {
    val owner = LocalLifecycleOwner.current
    // rememberUpdatedState lets the effect call the newest block without restarting when the
    // caller passes a new lambda.
    val current by rememberUpdatedState(block)
    LaunchedEffect(owner, state) {
        // repeatOnLifecycle runs the block each time the lifecycle reaches the given state. It
        // suspends until the owner is destroyed, and the effect is cancelled if the owner or the
        // state changes.
        owner.repeatOnLifecycle(state) { current() }
    }
}

@Composable
fun ActionIcon(icon: Int, tint: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The icon is decorative, with a null content description, inside a 48dp button.
    IconButton(onClick = onClick, modifier = modifier.size(48.dp)) {
        Icon(painterResource(icon), contentDescription = null, tint = tint)
    }
}

/** The favourite and share buttons under a practice quote. */
@Composable
fun QuoteActions(theme: ThemeDetail, isFavorite: Boolean, onFavoriteClick: () -> Unit, onShareClick: () -> Unit, modifier: Modifier = Modifier) {
    // Both icons use the theme's text colour, so they stay readable on the theme's background.
    val tint = app.quote.model.themeTextColor(theme)
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
        ActionIcon(if (isFavorite) R.drawable.ic_favorite_filled else R.drawable.ic_favorite, tint, onClick = onFavoriteClick)
        ActionIcon(R.drawable.ic_share, tint, onClick = onShareClick)
    }
}

/**
 * Pressing holds the progress ([onPress] then [onRelease]); a tap on the left third sends "start",
 * elsewhere "end"; a downward swipe closes.
 */
@Composable
fun GestureBox(
    modifier: Modifier,
    onPress: () -> Unit,
    onEvent: (String) -> Unit,
    onRelease: () -> Unit,
    onClose: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier
            .pointerInput(Unit) {
                // Every touch calls onPress first, and onRelease is called after the finger lifts
                // or the gesture is cancelled. A tap therefore also pauses and resumes before the
                // tap event arrives. On a 900 px wide box, a tap at x 250 sends "start" and one at
                // x 400 sends "end".
                detectTapGestures(
                    onPress = {
                        onPress()
                        tryAwaitRelease()
                        onRelease()
                    },
                    onTap = { offset -> onEvent(if (offset.x < size.width / 3f) "start" else "end") }
                )
            }
            .pointerInput(Unit) {
                // Drag amounts are summed in pixels, and downward movement is positive. The sum is
                // reset at each drag start, so only a single drag ending more than 200 px down
                // closes the screen.
                var drag = 0f
                detectVerticalDragGestures(
                    onDragStart = { drag = 0f },
                    onDragEnd = { if (drag > 200f) onClose() }
                ) { _, amount -> drag += amount }
            },
        content = content
    )
}

/** A theme whose background is drawn behind the quote card. */
class ThemeBackground(val theme: ThemeDetail)

/**
 * Returns null for an empty background type or "color"; any other type gets a drawn background.
 */
fun themeBackgroundOf(theme: ThemeDetail): ThemeBackground? =
    if (theme.backgroundType.isNotEmpty() && theme.backgroundType != "color") ThemeBackground(theme) else null

/**
 * Returns the same value as themeRenderType, since both come from the theme's mediaKind.
 */
fun backgroundStyleOf(theme: ThemeDetail): MediaKind = theme.mediaKind()

@Composable
fun QuoteBackground(
    background: ThemeBackground,
    style: MediaKind,
    modifier: Modifier,
    paddingValues: PaddingValues,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier) {
        // Video plays only when the style is video; every other media kind is drawn without
        // playback.
        ThemeComponents.ThemeBackground(background.theme, Modifier.fillMaxSize(), playVideo = style == MediaKind.video)
        Box(Modifier.fillMaxSize().padding(paddingValues).padding(horizontal = 16.dp), contentAlignment = Alignment.Center, content = content)
    }
}

/**
 * The icon colour is parsed from the theme's text colour hex.
 */
fun themeIconColor(theme: ThemeDetail): ColorValue = fromHex(theme.textColor)

class ThemeLayout(val alignment: Alignment)

/**
 * The alignment name is compared in lower case, so "Left" and "LEFT" both mean start. Any other
 * value, including an empty one, centres the quote.
 */
fun themeLayout(theme: ThemeDetail): ThemeLayout = ThemeLayout(
    when (theme.alignment.lowercase()) {
        "left" -> Alignment.CenterStart
        "right" -> Alignment.CenterEnd
        else -> Alignment.Center
    }
)

fun themeRenderType(theme: ThemeDetail): MediaKind = theme.mediaKind()

/**
 * Lets callers write ImageRenderer.create(type); it delegates to rendererFor.
 */
fun ImageRenderer.Companion.create(type: MediaKind): ImageRenderer = ImageRenderer.rendererFor(type)

/**
 * Delegates to the launchWithTransition extension, imported here as launchSplit so that it does
 * not clash with this function's name.
 */
fun launchWithTransition(launcher: ActivityResultLauncher<Intent>, host: Context, intent: Intent) =
    launcher.launchSplit(host, intent)
