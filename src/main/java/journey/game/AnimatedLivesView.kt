/*
 * Shows one heart per slot up to maxLives, full below `shown` and empty above it. When `lives`
 * drops, a LaunchedEffect pulses the topmost full heart, plays the loss sound, swaps it to empty
 * and overlays a particle burst drawn on a Canvas. `shown` trails `lives` during that sequence, so
 * the heart stays full until the sound plays. `burstIndex` chooses which slot pulses and bursts,
 * and `burstId` restarts the burst for each loss.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.resources.Drawables
import app.theme.AppTheme
import app.journey.JourneySoundManager
import journey.stiffnessForPeriod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.ui.res.painterResource
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun AnimatedLivesView(
    lives: Int,
    maxLives: Int,
    sounds: JourneySoundManager,
    modifier: Modifier = Modifier,
) {
    // Kept separate from `lives` so the lost heart keeps its full drawable for the first 180 ms of
    // the sequence.
    var shown by remember { mutableIntStateOf(lives) }
    var burstIndex by remember { mutableStateOf<Int?>(null) }
    // Raised on every loss so HeartShatterBurst's remembered Animatable and effect restart, even
    // when the same slot bursts twice in a row.
    var burstId by remember { mutableIntStateOf(0) }
    val pulse = remember { Animatable(1f) }

    // A new `lives` value cancels any running sequence, so a second loss during a burst starts
    // over from the current `shown`.
    LaunchedEffect(lives) {
        val current = shown
        if (lives < current) {
            // Only one heart bursts even if several lives go at once: going from 3 to 1 bursts
            // index 2, then `shown` jumps straight to 1.
            val lostHeart = current - 1
            burstIndex = lostHeart
            burstId += 1
            // Launched as a child so the pulse runs alongside the delays instead of blocking them.
            launch {
                pulse.animateTo(1.45f, spring(dampingRatio = 0.5f, stiffness = stiffnessForPeriod(0.22f)))
            }
            delay(120)
            sounds.playLifeLose()
            delay(60)
            // Reached 180 ms in, while the heart is still scaled up, so the icon turns empty
            // mid-pulse.
            shown = lives
            launch {
                pulse.animateTo(1f, spring(dampingRatio = 0.6f, stiffness = stiffnessForPeriod(0.3f)))
            }
            // Keeps the burst on screen well past its 550 ms tween before removing it.
            delay(820)
            burstIndex = null
        } else {
            // A gain or unchanged count clears any burst and resets scale with no animation.
            burstIndex = null
            pulse.snapTo(1f)
            shown = lives
        }
    }

    Row(modifier, horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
        for (i in 0 until maxLives) {
            val bursting = burstIndex == i
            // The bursting slot is drawn above its neighbours so particles that fly outside the 18
            // dp box stay visible.
            Box(Modifier.size(18.dp).zIndex(if (bursting) 1f else 0f), contentAlignment = Alignment.Center) {
                Image(
                    painterResource(if (i < shown) Drawables.heartFull else Drawables.heartEmpty),
                    null,
                    Modifier
                        .size(18.dp)
                        .graphicsLayer {
                            val s = if (bursting) pulse.value else 1f
                            scaleX = s
                            scaleY = s
                        },
                )
                if (bursting) {
                    HeartShatterBurst(burstId, Modifier.size(18.dp))
                }
            }
        }
    }
}

@Composable
private fun HeartShatterBurst(id: Int, modifier: Modifier = Modifier) {
    val heart = AppTheme.colors.heart
    // Keyed on `id`, so each burst gets a fresh Animatable starting at 0.
    val progress = remember(id) { Animatable(0f) }
    LaunchedEffect(id) {
        progress.animateTo(1f, tween(550, easing = FastOutSlowInEasing))
    }
    Canvas(modifier) {
        drawShatterParticles(progress.value, heart)
    }
}

/**
 * Draws eight particles 45° apart that move outward and sink as `t` goes from 0 to 1. At t = 0.5,
 * even particles sit 18 dp out and odd ones 13 dp out, all dropped 5 dp and at half alpha.
 */
private fun DrawScope.drawShatterParticles(t: Float, heart: Color) {
    val cx = size.width / 2f
    val cy = size.height / 2f
    val drop = 10.dp.toPx() * t
    repeat(8) { i ->
        val angle = i / 8f * 2f * PI.toFloat()
        val dist = ((if (i % 2 == 0) 32f else 22f) * t + 2f).dp.toPx()
        val x = cx + cos(angle) * dist
        val y = cy + sin(angle) * dist + drop
        val alpha = (1f - t).coerceIn(0f, 1f)
        // Gives each particle its own spin, scaled by t. For i = 1 this is 97 − 120 = −23°, and
        // for i = 3 it is 51 − 120 = −69°.
        val rotation = (i * 97 % 240 - 120) * t
        rotate(rotation, pivot = Offset(x, y)) {
            // Indices 0, 3 and 6 draw small hearts, and the rest draw 2 dp dots.
            if (i % 3 == 0) {
                drawPath(
                    buildHeartPath(Offset(x, y), 7.dp.toPx()),
                    heart.copy(alpha = alpha),
                )
            } else {
                drawCircle(
                    heart.copy(alpha = alpha),
                    radius = 2.dp.toPx(),
                    center = Offset(x, y),
                )
            }
        }
    }
    // A ring grows from 10 dp to 40 dp across while its stroke thins from 2 dp to 0.5 dp and its
    // alpha fades from 0.63 to 0.
    drawCircle(
        heart.copy(alpha = ((1f - t) * 0.63f).coerceIn(0f, 1f)),
        radius = (30f * t + 10f).dp.toPx() / 2f,
        center = Offset(cx, cy),
        style = Stroke(width = (2f - t * 1.5f).dp.toPx()),
    )
}

/**
 * Traces a heart inside a size × size square centred on `center`. The path starts at the bottom
 * tip and uses two cubics per lobe, which meet at a dip 30% down from the top.
 */
private fun buildHeartPath(center: Offset, size: Float): Path {
    val path = Path()
    val half = size / 2f
    val left = center.x - half
    val top = center.y - half
    val right = left + size
    val bottom = top + size
    path.moveTo(center.x, bottom)
    path.cubicTo(left, top + size * 0.6f, left, top + size * 0.1f, left + size * 0.25f, top + size * 0.1f)
    path.cubicTo(left + size * 0.4f, top + size * 0.1f, center.x, top + size * 0.3f, center.x, top + size * 0.3f)
    path.cubicTo(center.x, top + size * 0.3f, right - size * 0.4f, top + size * 0.1f, right - size * 0.25f, top + size * 0.1f)
    path.cubicTo(right, top + size * 0.1f, right, top + size * 0.6f, center.x, bottom)
    path.close()
    return path
}
