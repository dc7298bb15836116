/*
 * Draws the feedback effects for an answer tap: a diagonal white sweep with three flashing
 * four-point stars when an answer is correct, a confetti burst that restarts whenever its trigger
 * changes, and a horizontal shake modifier. Each effect keeps its own Animatable progress, driven
 * by coroutines in a LaunchedEffect. A Canvas or graphics layer reads that progress every frame to
 * place, rotate and fade the shapes.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.theme.AppTheme
import kotlinx.coroutines.launch
import androidx.compose.animation.core.EaseInSine
import kotlin.math.cos
import kotlin.math.sin

/** Celebratory diagonal shine passes and star flashes on a correct answer. */
@Composable
fun AnswerWinShine(
    correct: Boolean,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
) {
    // Shine position as a fraction of the width; starting at -0.55 keeps the 0.26-wide pass fully
    // off the left edge, since its right edge sits at -0.42.
    val shine = remember { Animatable(-0.55f) }
    // One progress value per star; each index pairs with the same entry in positions below.
    val rays = remember { List(3) { Animatable(0f) } }

    // Declared before the early return so the effect is always registered; it restarts whenever
    // correct changes and animates only when it is true, running the sweep and the three stars as
    // parallel child coroutines.
    LaunchedEffect(correct) {
        if (!correct) return@LaunchedEffect
        launch {
            shineFadeSequence(shine)
        }
        rays.forEachIndexed { index, ray ->
            launch {
                shineStepSequence(index, ray)
            }
        }
    }

    if (!correct) return

    Canvas(
        modifier = modifier.fillMaxSize().clip(RoundedCornerShape(cornerRadius)),
    ) {
        val width = size.width
        val height = size.height
        val start = shine.value
        val centerX = start * width
        val centerY = height / 2f
        val center = Offset(centerX, centerY)
        // A 20 degree tilt makes the bands diagonal; spanning from -height to 2*height keeps the
        // rotated strips covering the clipped view from top to bottom.
        rotate(20f, center) {
            val texturePass = width * 0.26f
            drawRect(
                brush =
                    Brush.horizontalGradient(
                        colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.5f), Color.Transparent),
                        startX = centerX - texturePass / 2f,
                        endX = centerX + texturePass / 2f,
                    ),
                topLeft = Offset(centerX - texturePass / 2f, -height),
                size = Size(texturePass, height * 3f),
            )
            val bandWidth = width * 0.09f
            // A thinner, fainter band sits 0.2 widths right of the main pass, so it leads it
            // across the view.
            val bandCenterX = centerX + width * 0.2f
            drawRect(
                brush =
                    Brush.horizontalGradient(
                        colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.32f), Color.Transparent),
                        startX = bandCenterX - bandWidth / 2f,
                        endX = bandCenterX + bandWidth / 2f,
                    ),
                topLeft = Offset(bandCenterX - bandWidth / 2f, -height),
                size = Size(bandWidth, height * 3f),
            )
        }

        val positions =
            listOf(
                Triple(0.16f, 0.18f, 18f),
                Triple(0.86f, 0.30f, 12f),
                Triple(0.68f, 0.82f, 14f),
            )
        positions.forEachIndexed { index, (x, y, size) ->
            val progress = rays[index].value
            // Stars that have not started or have fully faded are skipped.
            if (progress <= 0f) return@forEachIndexed
            val starCenter = Offset(width * x, height * y)
            // Radius grows with progress, so the 18dp star reaches a 9dp radius at progress 1;
            // alpha progress*1.6 is clamped, so the star is fully opaque from 0.625 up, including
            // spring overshoot above 1.
            val radius = size.dp.toPx() / 2f * progress
            rotate(60f * progress, starCenter) {
                drawPath(
                    path = path(starCenter, radius),
                    color = Color.White.copy(alpha = (progress * 1.6f).coerceIn(0f, 1f)),
                )
            }
        }
    }
}

/**
 * Builds a four-point star with tips at radius on the axes and inner corners 0.18 radius out on
 * the diagonals, which gives thin pointed arms.
 */
private fun path(
    center: Offset,
    radius: Float,
): Path =
    Path().apply {
        val inner = radius * 0.18f
        moveTo(center.x, center.y - radius)
        lineTo(center.x + inner, center.y - inner)
        lineTo(center.x + radius, center.y)
        lineTo(center.x + inner, center.y + inner)
        lineTo(center.x, center.y + radius)
        lineTo(center.x - inner, center.y + inner)
        lineTo(center.x - radius, center.y)
        lineTo(center.x - inner, center.y - inner)
        close()
    }

/** Confetti burst in theme colors that pops out around [center] each time [trigger] changes. */
@Composable
fun CorrectTapBurst(
    center: Offset,
    trigger: Int,
    modifier: Modifier = Modifier,
) {
    // Keyed on trigger, so each new trigger gets a fresh Animatable at 0 and the burst replays
    // from the center.
    val progress = remember(trigger) { Animatable(0f) }
    LaunchedEffect(trigger) {
        progress.animateTo(0.7f, tween(700, easing = EaseInSine))
    }
    val colors = AppTheme.colorScheme.run { listOf(WarmWhite, Mint, Yellow, Color.White) }
    Canvas(modifier = modifier.fillMaxSize().zIndex(60f)) {
        val value = progress.value
        // Rescales progress from its 0..0.7 range to 0..1 for the slowdown and fade below.
        val fade = (value / 0.7f)
        repeat(12) { index ->
            val angle = index / 12f * Math.PI.toFloat() * 2f + if (index % 2 == 0) 0.2f else -0.14f
            // Base distances cycle 92, 118, 144 and 170dp and shrink as fade grows, so piece 3
            // ends near 170*0.7*0.55 ≈ 65dp out; the value-squared term adds a fall of 130*0.49 ≈
            // 64dp by the end.
            val travel = (92f + index % 4 * 26f).dp.toPx() * value * (1f - fade * 0.45f)
            val translation =
                Offset(
                    center.x + cos(angle) * travel,
                    center.y + sin(angle) * travel + 130.dp.toPx() * value * value,
                )
            val rotation = if (index % 2 == 0) 340f * value else -280f * value
            // Pieces stay opaque until fade 0.55, then fade linearly to zero at fade 1.
            val alpha = if (fade < 0.55f) 1f else (1f - (fade - 0.55f) / 0.45f).coerceIn(0f, 1f)
            rotate(rotation, translation) {
                // Widths cycle through 5, 7.5 and 10dp, and each height is 0.7 of its width.
                val size = (5f + index % 3 * 2.5f).dp.toPx()
                drawRoundRect(
                    color = colors[index % colors.size].copy(alpha = alpha),
                    topLeft = Offset(translation.x - size / 2f, translation.y - size * 0.7f / 2f),
                    size = Size(size, size * 0.7f),
                    cornerRadius = CornerRadius(1.5.dp.toPx(), 1.5.dp.toPx()),
                )
            }
        }
    }
}

/** Horizontal 10dp shake, three swings over 500ms, whenever [trigger] changes to a positive value. */
@Composable
fun Modifier.shake(trigger: Int): Modifier {
    val progress = remember(trigger) { Animatable(0f) }
    LaunchedEffect(trigger) {
        // A trigger of 0 leaves progress at 0, so the first composition does not shake.
        if (trigger > 0) progress.animateTo(1f, tween(500))
    }
    return graphicsLayer {
        val value = progress.value
        translationX =
            if (value > 0f && value < 1f) {
                // Three full sine cycles over 0..1 with a 10dp amplitude; at value 0.25 the angle
                // is 1.5π, giving -10dp.
                sin(value * 3f * Math.PI.toFloat() * 2f) * 10.dp.toPx()
            } else {
                0f
            }
    }
}
