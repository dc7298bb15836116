package app.view.components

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
import y.k1_2
import y.l0_2

private val excludedSections = setOf("motivation", "iam", "biblewidgets")

private val defaultAlphaProvider: () -> Float = { defaultAlpha() }

private val allFeatureKeys = setOf("biblewidgets", "vocabulary", "silbo", "iam", "motivation", "facts")

private val iconSize = 40.dp
private val arrowGap = 24.dp

@Composable
fun FavoriteButtonReaction(
    reaction: FavoriteToggle?,
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val scale = remember { Animatable(1f) }
    val glow = remember { Animatable(0f) }
    val burstProgress = remember { Animatable(0f) }

    var particles by remember { mutableStateOf(emptyList<Offset>()) }
    val painter = painterResource(StringIds.reactionIcon)

    // Keyed on the event id, so each new event restarts this block and cancels the animations
    // still running from the last one.
    LaunchedEffect(reaction?.eventId) {
        // Plays the burst to its end, then clears the particles
        suspend fun finishBurst() {
            if (particles.isEmpty()) return
            // Only the remaining share of the 850 ms is played, e.g. at progress 0.4 the burst
            // ends over 510 ms.
            val duration = ((1f - burstProgress.value) * 850).toInt()
            burstProgress.animateTo(1f, tween(duration, easing = l0_2.e()))
            // At progress 1 the particles are already fully transparent, so they are cleared 50 ms
            // after the burst ends without a visible change.
            delay(50L)
            particles = emptyList()
        }

        when {
            reaction == null -> {
                launch { scale.snapTo(1f) }
                launch { glow.snapTo(0f) }
                launch { finishBurst() }
            }
            reaction.isFavorite -> {
                // The snap is launched before the animation, so the button dips to 85% and then
                // springs back to full size.
                launch { scale.snapTo(0.85f) }
                launch { scale.animateTo(1f) }
                // Favoriting flashes the glow to full, then fades it over 600 ms; the other
                // branches only fade from the current value.
                launch { glow.snapTo(1f) }
                launch { glow.animateTo(0f, tween(600)) }
                launch { finishBurst() }
            }
            else -> {
                launch { scale.snapTo(0.85f) }
                launch { scale.animateTo(1f) }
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
                        // Reading the glow inside the layer block updates each frame without
                        // recomposing.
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

        Box(
            Modifier.graphicsLayer {
                scaleX = scale.value
                scaleY = scale.value
            }
        ) {
            content()
        }

        if (particles.isNotEmpty() && color.isSpecified) {
            Canvas(Modifier.matchParentSize()) {
                val progress = burstProgress.value
                // Each particle moves along its offset and fades as the burst runs, e.g. at
                // progress 0.5 the offset (20, -10) draws at (10, -5) with alpha 0.5.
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

fun getFavoriteSpring(): k1_2 = favoriteSpring
