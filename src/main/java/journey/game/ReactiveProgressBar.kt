/*
 * Draws a pill-shaped progress bar on a Canvas and drives its motion from several remembered
 * Animatables. One LaunchedEffect, keyed on progress and animate, moves the fill either by a short
 * tween or by a spring with a pulse and yellow glow. A second, keyed on color, flashes a gradient
 * shine and shakes the bar when color rises, and it stamps a time that the first effect reads.
 * drawProgress reads each Animatable's value inside the draw lambda, so animation frames redraw
 * the bar without recomposing it.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import kotlinx.coroutines.launch
import androidx.compose.animation.core.LinearOutSlowInEasing

/**
 * progress is clamped to 0..1 before use. color is only compared as a rising integer and is never
 * drawn. animate true takes the plain tween path, with no pulse or glow.
 */
@Composable
fun ReactiveProgressBar(
    progress: Float,
    color: Int,
    animate: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colorScheme
    // Seeded with the clamped first progress, so the bar starts filled there instead of animating
    // up from zero.
    val progressValue = remember { Animatable(progress.coerceIn(0f, 1f)) }
    val pulse = remember { Animatable(1f) }
    val fade = remember { Animatable(0f) }
    val shine = remember { Animatable(0f) }
    val offset = remember { Animatable(0f) }
    // Time of the last color increase in epoch milliseconds, 0 until one happens, so the first
    // rise in progress can always pulse.
    val time = remember { mutableLongStateOf(0L) }
    val colorState = remember { mutableIntStateOf(color) }

    val fillColor = colors.fillColor
    val glowColor = colors.glowColor
    val shineColor = colors.shineColor
    val startColor = colors.startColor
    val endColor = colors.endColor
    val gradient = listOf(startColor, endColor)

    // A new progress or animate value cancels the running block and its child launches, and the
    // Animatables stay wherever they were stopped.
    LaunchedEffect(progress, animate) {
        val n = progress.coerceIn(0f, 1f)
        // The 0.001 margin keeps a repeated or tiny change from counting as a rise. For example,
        // 0.5 to 0.5005 is not a move.
        val moved = n > progressValue.value + 0.001f
        if (animate) {
            // Rises take 200 ms; drops and equal values take 100 ms.
            progressValue.animateTo(n, tween(if (n > progressValue.value) 200 else 100, 0, LinearOutSlowInEasing))
        } else {
            launch { AnimateProgressAction(progressValue, n).run() }
            // The bar pulses and glows only on a real rise at least 250 ms after the last shine.
            // For example, a rise 100 ms after a color increase only springs the fill.
            if (moved && System.currentTimeMillis() - time.longValue > 250L) {
                launch { PulseAnimation(pulse).run() }
                launch { FadeOutAnimation(fade).run() }
            }
        }
    }

    // Only an increase of [color] flashes and shakes the bar
    LaunchedEffect(color) {
        // The two values are equal on first composition, so nothing flashes. A drop or a repeat
        // just records the new color as the baseline for the next comparison.
        if (color <= colorState.intValue) {
            colorState.intValue = color
            return@LaunchedEffect
        }
        colorState.intValue = color
        // The progress effect reads this stamp and holds back the pulse for 250 ms after this
        // shine.
        time.longValue = System.currentTimeMillis()
        launch { ResetAnimation(shine).run() }
        launch { ShakeAnimation(offset).run() }
    }

    // Height is 18 dp minus 4 dp padding on each side, which leaves a 10 dp drawing area.
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(18.dp)
            .padding(4.dp),
    ) {
        // Theme fillColor is the track, shineColor is the fill, and glowColor is the outline
        // stroke.
        drawProgress(
            offset = offset,
            scale = pulse,
            fraction = progressValue,
            trackColor = fillColor,
            fillColor = shineColor,
            glowAlpha = fade,
            shineAlpha = shine,
            gradient = gradient,
            shineTint = glowColor,
        )
    }
}

/**
 * Layers are painted back to front: shadow, track, fill, glow, shine, outline. Each later layer
 * covers the ones before it.
 */
private fun DrawScope.drawProgress(
    offset: Animatable<Float, AnimationVector1D>,
    scale: Animatable<Float, AnimationVector1D>,
    fraction: Animatable<Float, AnimationVector1D>,
    trackColor: Color,
    fillColor: Color,
    glowAlpha: Animatable<Float, AnimationVector1D>,
    shineAlpha: Animatable<Float, AnimationVector1D>,
    gradient: List<Color>,
    shineTint: Color,
) {
    val width = size.width
    val height = size.height
    val corner = CornerRadius(height / 2f, height / 2f)
    // Offset values are treated as dp, so the shake's -5 moves the bar 5 dp left.
    translate(left = offset.value.dp.toPx()) {
        // Scales only vertically about the centre, so the pulse thickens the bar without changing
        // its length.
        this.scale(scaleX = 1f, scaleY = scale.value) {
            // Drop shadow below the bar
            drawRoundRect(
                color = Color.Black,
                topLeft = Offset(0f, 2.dp.toPx()),
                size = Size(width, height),
                cornerRadius = corner,
            )
            drawRoundRect(
                color = trackColor,
                size = Size(width, height),
                cornerRadius = corner,
            )

            val inset = 2.dp.toPx()
            // The fill is inset 1 dp on each side. For example, width 300 px, inset 6 px and
            // fraction 0.5 give 144 px, while fraction 0 gives a negative width that is clamped to
            // 0.
            val filledWidth = (fraction.value * width - inset).coerceIn(0f, width - inset)
            val filledHeight = height - inset

            if (filledWidth > 0f) {
                drawRoundRect(
                    color = fillColor,
                    topLeft = Offset(1.dp.toPx(), 1.dp.toPx()),
                    size = Size(filledWidth, filledHeight),
                    cornerRadius = CornerRadius(filledHeight / 2f, filledHeight / 2f),
                )
                // This yellow overlay follows the fade Animatable, so it shows only during the 450
                // ms fade that starts with a pulse.
                if (glowAlpha.value > 0f) {
                    drawRoundRect(
                        color = Color.Yellow.copy(alpha = glowAlpha.value),
                        topLeft = Offset(1.dp.toPx(), 1.dp.toPx()),
                        size = Size(filledWidth, filledHeight),
                        cornerRadius = CornerRadius(filledHeight / 2f, filledHeight / 2f),
                    )
                }
            }

            // The shine covers the whole bar, not just the fill, while the reset animation fades
            // it.
            if (shineAlpha.value > 0f) {
                drawRoundRect(
                    brush = Brush.horizontalGradient(gradient),
                    size = Size(width, height),
                    cornerRadius = corner,
                    alpha = shineAlpha.value,
                )
            }

            drawRoundRect(
                color = shineTint,
                size = Size(width, height),
                cornerRadius = corner,
                style = Stroke(width = 1.dp.toPx()),
            )
        }
    }
}
