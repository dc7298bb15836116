package app.onboarding

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// Shared layout values and entrance helpers of the onboarding step screens. They are thin names
// over the modifiers in OnboardingAnimations.kt and the values in Common.kt.

/** Text roles of the onboarding headers; titles animate longer and farther than subtitles. */
enum class OnboardingTextRole { Title, Subtitle }

/** Direction of the last onboarding navigation, used to pick the slide of the screen change. */
enum class NavigationDirection { Forward, Backward }

/** One wallpaper offered by the onboarding wallpaper picker: the wallpaper it sets and the theme it comes with. */
data class WallpaperItem(
    val id: String,
    val imageUrl: String,
    val backgroundColor: String,
    val description: String? = null,
    val wallpaperId: String = id,
    val themeId: String = id,
)

/** Timing values shared by the onboarding entrance animations. */
object MathUtils {
    /** Standard decelerating curve used for entrances. */
    val easing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

    /** Symmetric curve used for plain fades. */
    val fadeEasing: Easing = CubicBezierEasing(0.4f, 0f, 0.2f, 1f)

    fun enterEasing(): Easing = easing

    /**
     * Delay of the entry at [index] when [count] entries share one cascade: the whole cascade
     * spreads over about 480 ms, with steps between 40 and 120 ms.
     */
    fun staggerDelay(index: Int, count: Int): Int {
        val step = (480 / count.coerceAtLeast(1)).coerceIn(40, 120)
        return index.coerceAtLeast(0) * step
    }

    fun cascadeOffset(): Dp = 16.dp
    fun titleOffset(): Dp = 20.dp
    fun subtitleOffset(): Dp = 12.dp
    fun titleBlurRadius(): Dp = 8.dp
    fun subtitleBlurRadius(): Dp = 6.dp
}

// ── Layout values ───────────────────────────────────────────────

internal val onboardingHorizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally
@get:JvmName("getOnboardingHorizontalAlignmentValue")
internal val OnboardingHorizontalAlignment: Alignment.Horizontal = onboardingHorizontalAlignment
internal val contentHorizontalAlignment: Alignment.Horizontal = onboardingHorizontalAlignment
internal val onboardingContentAlignment: Alignment.Horizontal = onboardingHorizontalAlignment
internal val columnAlignment: Alignment.Horizontal = onboardingHorizontalAlignment
internal val horizontalAlignment: Alignment.Horizontal = onboardingHorizontalAlignment
internal val screenHorizontalAlignment: Alignment.Horizontal = onboardingHorizontalAlignment
internal fun screenHorizontalAlignment(): Alignment.Horizontal = screenHorizontalAlignment

/** Screen body of a step: the shared paddings of [paddedModifier]. */
internal val onboardingScreenModifier: Modifier = paddedModifier
internal fun onboardingScreenModifier(): Modifier = onboardingScreenModifier

/** Content column placed below other content (an image): no top inset. */
internal val onboardingContentModifier: Modifier = zeroTopModifier

/** Whole-screen content of a step: the shared paddings of [paddedModifier]. */
internal fun onboardingContentModifier(): Modifier = paddedModifier
@get:JvmName("getOnboardingContentModifierValue")
internal val OnboardingContentModifier: Modifier = paddedModifier

internal val onboardingContentPadding: PaddingValues = contentPadding
internal val onboardingItemSpacing: Arrangement.HorizontalOrVertical = spacing
internal fun tagsVerticalArrangement(): Arrangement.Vertical = Arrangement.spacedBy(8.dp)

// ── Entrance helpers ────────────────────────────────────────────

/** True once the screen has been shown; starts the entrance animations. */
@Composable
fun rememberSelectionAnimation(): Boolean = rememberOnboardingAppeared()

/** True when entrances should play, i.e. the screen has appeared and motion is not reduced. */
@Composable
fun animateEnabled(): Boolean = rememberOnboardingAppeared() && !rememberReduceMotion()

@Composable
fun onboardingHeader(visible: Boolean, title: String, subtitle: String, count: Int) =
    AnimatedOnboardingHeader(visible, title, subtitle, count)

@Composable
fun onboardingCascadeIn(modifier: Modifier, appeared: Boolean, index: Int, animatedCount: Int): Modifier =
    modifier.onboardingCascadeIn(appeared, index, animatedCount)

@Composable
fun onboardingCtaEntrance(modifier: Modifier, appeared: Boolean, index: Int, total: Int): Modifier =
    modifier.onboardingCtaEntrance(appeared, index, total)

@Composable
fun onboardingSelectionFeedback(modifier: Modifier, selected: Boolean): Modifier =
    modifier.onboardingMultiSelectFeedback(selected)

@Composable
fun Modifier.onboardingItemEnter(visible: Boolean, index: Int, count: Int): Modifier =
    onboardingCascadeIn(visible, index, count)

@Composable
fun Modifier.onboardingButtonEnter(visible: Boolean, index: Int, count: Int): Modifier =
    onboardingCtaEntrance(visible, index, count)

@Composable
fun Modifier.animatedOnboardingItem(visible: Boolean, index: Int, count: Int): Modifier =
    onboardingCascadeIn(visible, index, count)

/** Cascade entrance that runs when the screen appears; with reduced motion nothing animates. */
@Composable
fun Modifier.animatedEntrance(reduceMotion: Boolean, index: Int, count: Int): Modifier =
    if (reduceMotion) this else onboardingCascadeIn(rememberOnboardingAppeared(), index, count)

@Composable
fun Modifier.animatedButtonEntrance(reduceMotion: Boolean, index: Int, count: Int): Modifier =
    if (reduceMotion) this else onboardingCtaEntrance(rememberOnboardingAppeared(), index, count)

@Composable
fun Modifier.populateHorizontally(animate: Boolean, index: Int, count: Int): Modifier =
    onboardingCascadeIn(animate, index, count)

@Composable
fun Modifier.populateFromRightHorizontally(animate: Boolean, index: Int, count: Int, role: OnboardingTextRole): Modifier =
    onboardingTitleIn(animate, index, count, role)

@Composable
fun Modifier.populateAlpha(animate: Boolean, index: Int, count: Int): Modifier =
    onboardingCascadeIn(animate, index, count)

@Composable
fun Modifier.scalePopIn(animate: Boolean): Modifier = onboardingIllustrationReveal(animate)

@Composable
fun Modifier.contentAnimation(visible: Boolean): Modifier = onboardingIllustrationReveal(visible)

@Composable
fun Modifier.primaryButtonAnimation(visible: Boolean, index: Int, count: Int): Modifier =
    onboardingCtaEntrance(visible, index, count)

@Composable
fun Modifier.secondaryButtonAnimation(visible: Boolean, index: Int, count: Int): Modifier =
    onboardingCascadeIn(visible, index, count)

@Composable
fun Modifier.fadeSlideEntrance(animate: Boolean, index: Int, startCounter: Int): Modifier =
    onboardingCascadeIn(animate, index, startCounter)

@Composable
fun Modifier.fadeScaleEntrance(animate: Boolean): Modifier = onboardingIllustrationReveal(animate)

@Composable
fun Modifier.continueButtonEntrance(animate: Boolean, index: Int, startCounter: Int): Modifier =
    onboardingCtaEntrance(animate, index, startCounter)

/** Reveals [content] after [delayMillis], fading it in over [durationMillis]. */
@Composable
fun DelayedReveal(
    delayMillis: Long,
    durationMillis: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) = DelayedAnimatedVisibility(delayMillis, durationMillis, modifier, content)

/** Holder of a selection that is applied after a short delay, so the tap feedback is seen. */
@Composable
fun <T> rememberDelayedValue(value: T, delay: Long = 500L): DelayedValueHolder<T> =
    androidx.compose.runtime.remember { DelayedValueHolder(value, delay) }

/**
 * Java-facade name of OnboardingAnimations.kt, kept for callers that name the file's functions
 * through it.
 */
object OnboardingAnimations {
    @Composable
    fun rememberOnboardingAppeared(delayMillis: Long = 0L): Boolean =
        app.onboarding.rememberOnboardingAppeared(delayMillis)

    @Composable
    fun AnimatedOnboardingHeader(visible: Boolean, title: String, subtitle: String, staggerMillis: Int, startIndex: Int = 0) =
        app.onboarding.AnimatedOnboardingHeader(visible, title, subtitle, staggerMillis, startIndex)

    @Composable
    fun onboardingCascadeIn(modifier: Modifier, visible: Boolean, index: Int, staggerMillis: Int = 1): Modifier =
        modifier.onboardingCascadeIn(visible, index, staggerMillis)

    @Composable
    fun onboardingCtaEntrance(modifier: Modifier, visible: Boolean, index: Int, staggerMillis: Int, pressable: Boolean = true): Modifier =
        modifier.onboardingCtaEntrance(visible, index, staggerMillis, pressable)

    @Composable
    fun onboardingMultiSelectFeedback(modifier: Modifier, selected: Boolean): Modifier =
        modifier.onboardingMultiSelectFeedback(selected)

    @Composable
    fun onboardingIllustrationReveal(modifier: Modifier, visible: Boolean, delayMillis: Int = 80): Modifier =
        modifier.onboardingIllustrationReveal(visible, delayMillis)
}

// ── Names used by the reminder and name steps ───────────────────

@Composable
fun rememberEntranceStarted(): Boolean = rememberOnboardingAppeared()

@Composable
fun Modifier.staggeredEntrance(visible: Boolean, index: Int, total: Int): Modifier =
    onboardingCascadeIn(visible, index, total)

@Composable
fun Modifier.staggeredSlideIn(visible: Boolean, index: Int, total: Int): Modifier =
    onboardingCtaEntrance(visible, index, total)

@Composable
fun Modifier.animateOnboardingContent(visible: Boolean, index: Int, total: Int): Modifier =
    onboardingCascadeIn(visible, index, total)

@Composable
fun Modifier.animateOnboardingButton(visible: Boolean, index: Int, total: Int): Modifier =
    onboardingCtaEntrance(visible, index, total)

/** Title and subtitle of a step, cascading in when the screen appears. */
@Composable
fun onboardingTitleHeader(title: String, subtitle: String) =
    AnimatedOnboardingHeader(rememberOnboardingAppeared(), title, subtitle, staggerMillis = 3)

/**
 * Hands a step's result on once its exit has played: [exitWith] waits [exitDelayMillis] in the
 * screen's scope, then calls the callback. A second exit while one is running is dropped.
 */
class OnboardingTransition(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val exitDelayMillis: Long,
) {
    private var exiting = false

    fun <T> exitWith(value: T, onExit: (T) -> Unit) {
        if (exiting) return
        exiting = true
        scope.launch {
            try {
                if (exitDelayMillis > 0L) kotlinx.coroutines.delay(exitDelayMillis)
                onExit(value)
            } finally {
                exiting = false
            }
        }
    }
}

/** [exitDelayMillis] null means the result is handed on at once. */
@Composable
fun rememberOnboardingTransition(exitDelayMillis: Long?): OnboardingTransition {
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    return androidx.compose.runtime.remember(scope) { OnboardingTransition(scope, exitDelayMillis ?: 0L) }
}

internal fun zeroTopModifier(): Modifier = zeroTopModifier
internal fun paddedModifier(): Modifier = paddedModifier
internal fun contentPadding(): PaddingValues = contentPadding
