package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlin.random.Random

/** The CSS ease-out curve. */
val easeOutEasing = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)

/** A bouncy, quick spring for pulses. */
val snappySpring: SpringSpec<Float> = spring(dampingRatio = 0.45f, stiffness = 816.0f)

/** A softer spring for settling back. */
val mediumSpring: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 632.0f)

/** The 300 ms tween the input fields animate their colours with. */
fun <T> colorAnimationSpec(): AnimationSpec<T> = tween(durationMillis = 300)

/**
 * A random value in [start, end).
 */
fun interpolateFloat(random: Random, start: Float, end: Float): Float =
    start + random.nextFloat() * (end - start)

/** The easing of the app's plain tweens. */
val tweenEasing: Easing = FastOutSlowInEasing

/** Springs used to bring elements in, back to rest, bigger, dimmed, and colours back. */
val appearSpring: SpringSpec<Float> = spring(dampingRatio = 0.72f, stiffness = 386.0f)

val restoreSpring: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 273.0f)

val enlargeSpring: SpringSpec<Float> = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium)

val dimSpring: SpringSpec<Float> = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow)

val recedeSpring: SpringSpec<Color> = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow)

/**
 * A random value between [minimumValue] and [maximumValue].
 */
fun Random.computeRatio(minimumValue: Float, maximumValue: Float): Float =
    minimumValue + nextFloat() * (maximumValue - minimumValue)

fun Random.randomInRange(minimumValue: Float, maximumValue: Float): Float = computeRatio(minimumValue, maximumValue)

/**
 * The page's tap pulse: jumps to 1.14x and springs back to 1.
 */
suspend fun animatePulse(pagerState: PagerState, scale: Animatable<Float, AnimationVector1D>) {
    scale.snapTo(1.14f)
    scale.animateTo(1.0f, animationSpec = mediumSpring)
}

/** The resting alpha and scale of feed elements: fully visible, unscaled. */
fun defaultAlpha(): Float = 1f
