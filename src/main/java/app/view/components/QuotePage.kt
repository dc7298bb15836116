/*
 * Builds quote-page visuals in Compose: a favorite-button reaction, a heart-spray particle painter
 * and a first-swipe intro page. The reaction composable drives three Animatables (button scale,
 * glow, burst progress) from one effect keyed on the reaction id, and the draw phase reads them
 * each frame. The particle list is only cleared here, and the burst Canvas exists only while that
 * list holds offsets. The intro page measures its container and quote text, then slides and fades
 * the quote in from a computed offset while a looping Lottie hint sits at the bottom.
 */
package app.view.components

import app.feed3.FeedEvent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.EaseInOutCubic
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import app.R
import app.lanbetec.QuotePageState
import app.quote.model.ThemeDetail
import app.quote.model.textColor
import app.quote.model.themeTextColor
import effects.headerPoseProgress
import effects.rememberHeaderPose
import com.velmerel.utils.ColorUtils
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.Quote
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * legacyHasFacts tests "facts" against this set, and "facts" is absent, so it returns false.
 */
private val excludedSections = setOf("motivation", "iam", "biblewidgets")

/**
 * Calls defaultAlpha on every invocation instead of capturing one value at creation.
 */
private val defaultAlphaProvider: () -> Float = { defaultAlpha() }

/**
 * hasFactsTopic tests "facts" here, where it is present, so it yields true.
 */
private val allFeatureKeys = setOf("biblewidgets", "vocabulary", "silbo", "iam", "motivation", "facts")

private val iconSize = 40.dp
private val arrowGap = 24.dp

// The glow behind the favorite button spans twice its 48 dp.
private val sphereSize = 96.dp

/**
 * Pops the wrapped content, flashes a radial glow and flies tinted icon particles outward whenever
 * a new reaction arrives; a null reaction resets without a pop.
 */
@Composable
fun FavoriteButtonReaction(
    reaction: FavoriteToggle?,
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Resting scale is 1, so the content draws at full size until a reaction snaps it.
    val scale = remember { Animatable(1f) }
    // Starts at 0, which makes the glow both invisible and shrunk to nothing.
    val glow = remember { Animatable(0f) }
    val burstProgress = remember { Animatable(0f) }

    // Each offset is a particle's full displacement, reached when burstProgress hits 1.
    var particles by remember { mutableStateOf(emptyList<Offset>()) }
    val painter = painterResource(StringIds.reactionIcon)

    // Keyed on the id, so a new object with the same id does not restart the effect; a new id
    // cancels every coroutine launched by the previous run.
    LaunchedEffect(reaction?.id) {
        // Plays the burst to its end, then clears the particles
        suspend fun finishBurst() {
            if (particles.isEmpty()) return
            // Spends only the remaining share of 850 ms, e.g. progress 0.4 gives 0.6 * 850 = 510
            // ms, so an interrupted burst keeps its schedule; at progress 1 the duration is 0.
            val duration = ((1f - burstProgress.value) * 850).toInt()
            burstProgress.animateTo(1f, tween(duration, easing = EaseOut))
            delay(50L)
            // Emptying the list removes the burst Canvas from composition.
            particles = emptyList()
        }

        when {
            // Resets scale and glow instantly, but lets a running burst play out.
            reaction == null -> {
                launch { scale.snapTo(1f) }
                launch { glow.snapTo(0f) }
                launch { finishBurst() }
            }
            reaction.isAdding -> {
                // Shrinks to 85% and springs back to 1 with the Animatable's default spring.
                launch { scale.snapTo(0.85f) }
                launch { scale.animateTo(1f) }
                // Flashes the glow to full, then fades it out over 600 ms.
                launch { glow.snapTo(1f) }
                launch { glow.animateTo(0f, tween(600)) }
                launch { finishBurst() }
            }
            else -> {
                launch { scale.snapTo(0.85f) }
                launch { scale.animateTo(1f) }
                // Removing fades the glow from its current value with no flash.
                launch { glow.animateTo(0f) }
                launch { finishBurst() }
            }
        }
    }

    Box(modifier, contentAlignment = Alignment.Center) {
        // Soft radial glow behind the button
        if (reaction != null && color.isSpecified) {
            Box(
                Modifier
                    .size(sphereSize)
                    .graphicsLayer {
                        scaleX = glow.value
                        scaleY = glow.value
                        alpha = glow.value
                    }
                    .background(
                        Brush.radialGradient(
                            0f to color.copy(alpha = 0.55f),
                            0.5f to color.copy(alpha = 0.45f),
                            1f to color.copy(alpha = 0f)
                        ),
                        CircleShape
                    )
            )
        }

        // The pop scale applies to the content only, independent of the glow layer.
        Box(
            Modifier.graphicsLayer {
                scaleX = scale.value
                scaleY = scale.value
            }
        ) {
            content()
        }

        if (particles.isNotEmpty() && color.isSpecified) {
            // Matches the parent Box, so particle offsets are measured from its top-left corner.
            Canvas(Modifier.matchParentSize()) {
                val progress = burstProgress.value
                // Travel and fade are both linear, e.g. at progress 0.5 a particle sits at half
                // its offset with alpha 0.5.
                particles.forEach { offset ->
                    translate(offset.x * progress, offset.y * progress) {
                        with(painter) {
                            draw(
                                size = painter.intrinsicSize,
                                alpha = 1f - progress,
                                colorFilter = ColorFilter.tint(color)
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The bouncy spring of the favorite button's pop. */
private val favoriteSpring: SpringSpec<Float> =
    spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium)

/**
 * Returns the same shared spec instance on every call.
 */
fun getFavoriteSpring(): SpringSpec<Float> = favoriteSpring



private val a2Provider: () -> Float = { defaultAlpha() }

/**
 * Recomputed on each access; with the current excludedSections it is false.
 */
val isFactsTopicEnabled: Boolean
    get() = legacyHasFacts()

// Draws every heart at its current distance from the center, rotated and faded by the animation progress.
private fun drawParticles(
    progressAnimation: Animatable<Float, AnimationVector1D>,
    particles: MutableState<List<FavoriteSprayHeart>>,
    painter: Painter,
    color: Color,
    drawScope: DrawScope
) {
    val progress = progressAnimation.value
    val scale = overshootScale(progress)
    val fade = fadeInOutFraction(progress)
    with(drawScope) {
        for (heart in particles.value) {
            // A scale at or below zero leaves no drawable size, so that heart is skipped this
            // frame.
            val size = heart.size.toPx() * scale
            if (size <= 0f) continue
            // Moves out linearly from the scope center along heart.angle in radians, e.g. angle 0
            // and 40 px at progress 0.5 place it 20 px right of center.
            val distance = heart.distance.toPx() * progress
            val position = center + Offset(cos(heart.angle), sin(heart.angle)) * distance
            val half = size / 2.0f
            val pivot = Offset(half, half)
            // Shifts by half the size so the heart centers on position; the pivot is in those
            // shifted coordinates, so rotation (degrees, linear from start to end) turns it about
            // its own center.
            withTransform({
                translate(position.x - half, position.y - half)
                rotate(heart.rotationStart + (heart.rotationEnd - heart.rotationStart) * progress, pivot)
            }) {
                with(painter) {
                    // Clamped because heart.alpha times fade can fall outside 0..1.
                    draw(Size(size, size), (heart.alpha * fade).coerceIn(0.0f, 1.0f), ColorFilter.tint(color))
                }
            }
        }
    }
}

private fun legacyHasFacts(): Boolean {
    return "facts" in excludedSections
}

/**
 * Forwards to QuoteActions with the theme reduced to its text color; arguments are positional, so
 * reordering QuoteActions' parameters could silently swap same-typed callbacks.
 */
@Composable
fun quoteActionsContent(
    theme: ThemeDetail,
    quotePageState: QuotePageState,
    onLike: QuoteActionButton,
    onShare: QuoteActionButton,
    onOpen: QuoteActionButton,
    onAdd: QuoteActionButton,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    onHide: () -> Unit,
    onFeed: () -> Unit,
    favorite: FavoriteSprayState,
    reactions: ((FeedEvent) -> Unit)?,
    actionsModifier: Modifier
) {
    QuoteActions(
        quotePageState,
        actionsModifier,
        onLike,
        onShare,
        onOpen,
        onAdd,
        themeTextColor(theme),
        onClick,
        onDismiss,
        onHide,
        onFeed,
        favorite,
        reactions
    )
}

private val hasFactsTopic: Boolean
    get() = "facts" in allFeatureKeys

/**
 * Runs content once with a zero padding value.
 */
@Composable
fun invokeWithZeroPadding(content: @Composable (Dp) -> Unit) {
    content(0.dp)
}

/**
 * Runs content once with the empty Modifier.
 */
@Composable
fun invokeWithDefaultModifier(content: @Composable (Modifier) -> Unit) {
    content(Modifier)
}

private fun lerpFloat(random: Random, start: Float, end: Float): Float {
    // nextFloat lies in [0, 1), so for 10..20 a draw of 0.25 gives 12.5 and the result never
    // reaches end.
    return start + random.nextFloat() * (end - start)
}

/**
 * First-swipe intro: the quote fades and slides into place once measured, then a themed Lottie
 * hint appears at the bottom.
 */
@Composable
fun FirstSwipeQuotePage(
    quotePageState: QuotePageState,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Resolved only when quotePageState.quote changes.
    val quote = remember(quotePageState.quote) { QuoteHelper.resolveQuote(quotePageState.quote) }
    // Inset pixels converted to dp with the current density.
    val navigationBarHeight = with(LocalDensity.current) {
        WindowInsets.navigationBars.getBottom(this).toDp()
    }
    val statusBarHeight = with(LocalDensity.current) {
        WindowInsets.statusBars.getTop(this).toDp()
    }
    // Both heights are in pixels and stay 0 until their first layout.
    var containerHeight by remember { mutableFloatStateOf(0f) }
    var textHeight by remember { mutableFloatStateOf(0f) }
    // Alpha starts at 0, so the quote stays hidden until the effect below runs.
    val quoteOffset = remember { Animatable(0f) }
    val quoteAlpha = remember { Animatable(0f) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.first_swipe))
    val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
    val theme = quotePageState.theme
    // Null selects the plain text branch; otherwise the quote goes inside the posed block.
    val background = theme.rememberHeaderPose()
    // Tints the layer keyed "color" and everything beneath it ("**") with the theme's text color
    // using SRC_ATOP.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.COLOR_FILTER,
            PorterDuffColorFilter(ColorUtils.resolveColor(theme.textColor(), context), PorterDuff.Mode.SRC_ATOP),
            "color",
            "**"
        )
    )

    // Runs once both the page and the quote have been measured.
    LaunchedEffect(containerHeight, textHeight) {
        // The effect relaunches whenever either height changes, which replays the intro; it waits
        // until both are positive.
        if (containerHeight <= 0f || textHeight <= 0f) return@LaunchedEffect
        // E.g. container 2000 px and text 400 px give 800 px, the distance the quote starts
        // shifted down before sliding back to 0.
        val centerOffset = (containerHeight - textHeight) / 2
        quoteOffset.snapTo(centerOffset)
        quoteAlpha.snapTo(0f)
        // After a 250 ms pause, offset and alpha animate concurrently on default springs.
        delay(250L)
        launch { quoteOffset.animateTo(0f) }
        launch { quoteAlpha.animateTo(1f) }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("main.welcome")
            .onGloballyPositioned { containerHeight = it.size.height.toFloat() },
        contentAlignment = Alignment.Center
    ) {
        if (background == null) {
            ThemeComponents.ThemeText(
                quote,
                theme,
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .graphicsLayer {
                        translationY = quoteOffset.value
                        alpha = quoteAlpha.value
                    }
                    .onGloballyPositioned { textHeight = it.size.height.toFloat() },
                quotePageState.label
            )
        } else {
            // Padding keeps the block clear of both system bars plus TopInset and BottomInset; the
            // translation and fade apply to the whole block.
            ThemeComponents.PosedQuoteBlock(
                background,
                theme.headerPoseProgress(),
                Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        translationY = quoteOffset.value
                        alpha = quoteAlpha.value
                    },
                PaddingValues(
                    top = statusBarHeight + TopInset,
                    bottom = BottomInset + navigationBarHeight
                )
            ) {
                // Only the text's height feeds textHeight here, not the block's.
                ThemeComponents.ThemeText(
                    quote,
                    theme,
                    Modifier.onGloballyPositioned { textHeight = it.size.height.toFloat() },
                    quotePageState.label
                )
            }
        }
        Box(Modifier.align(Alignment.BottomCenter)) {
            DelayedAppearance(2500L, 1000) {
                // Progress is passed as a lambda, so the forever-looping value is read at draw
                // time.
                LottieAnimation(composition, { progress }, dynamicProperties = dynamicProperties)
            }
        }
    }
}
