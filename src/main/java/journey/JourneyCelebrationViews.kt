/*
 * Composables for a journey celebration scene. TrophyStage layers an isometric shimmer, rising
 * particles and a looping Lottie trophy, and drives the trophy sounds from a coroutine.
 * StampSprite plays a one-shot stamp animation at the pulse point captured when stampLight
 * changes. JourneyCharacter draws one image five times with small offsets. PulsingGroundHalo and
 * TrophyParticles repaint from rememberAnimationClock with sine-based motion.
 */
package journey

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.journey.CoversDatasource
import app.journey.JourneySoundManager
import app.resources.R
import app.theme.AppTheme
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

val characterWidth = 46.dp
/**
 * 46dp × 2.303 ≈ 105.9dp, so the character box is about 2.3 times taller than it is wide.
 */
val characterHeight = 46.dp * 2.303f
val stampSize = 42.dp

@Composable
fun TrophyStage(
    sounds: JourneySoundManager,
    isGameActive: () -> Boolean,
    modifier: Modifier = Modifier,
) {
    val trophyResId = CoversDatasource.resolveResId("journey_trophy_level")
    Box(modifier = modifier.size(132.dp, 131.dp), contentAlignment = Alignment.Center) {
        IsoShimmerLoop(modifier = Modifier.size(JourneyLayout.tileWidth, JourneyLayout.tileHeight).offset(y = 45.dp))
        TrophyParticles(modifier = Modifier.size(132.dp, 131.dp).offset(y = 45.dp))
        // A zero id skips only the Lottie trophy; the shimmer and particles are still drawn.
        if (trophyResId != 0) {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(trophyResId))
            val trophyState = animateLottieCompositionAsState(
                composition = composition,
                iterations = LottieConstants.IterateForever,
            )
            LottieAnimation(
                composition = composition,
                progress = { trophyState.progress },
                modifier = Modifier.size(128.dp, 131.dp),
            )
        }
    }
    // Keyed on Unit, so this runs once each time the stage enters composition and is cancelled
    // when it leaves, which ends the endless loop. After preloading and fading in the glow, the
    // first jump sound plays at 1650ms, then every 2850ms. isGameActive is called fresh on each
    // jump, so the value can change between jumps.
    LaunchedEffect(Unit) {
        sounds.preload()
        sounds.fadeInTrophyGlow()
        delay(1650L)
        while (true) {
            sounds.playTrophyJump(isGameActive())
            delay(2850L)
        }
    }
    // Pairs with fadeInTrophyGlow above, so the glow fades out whenever the stage leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose { sounds.fadeOutTrophyGlow() }
    }
}

@Composable
fun JourneyCharacter(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(characterWidth, characterHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        // The same image drawn at small offsets around the centre thickens its edges.
        listOf(
            0.4f to 0f,
            -0.4f to 0f,
            0f to 0.4f,
            0f to -0.4f,
            0f to 0f,
        ).forEach { (offsetX, offsetY) ->
            Image(
                painter = painterResource(R.drawable.journey_character),
                contentDescription = null,
                modifier = Modifier
                    .size(characterWidth, characterHeight)
                    .graphicsLayer {
                        // The 0.4dp offsets are converted to pixels inside graphicsLayer, so they
                        // move only the drawing and not the layout. The unshifted copy comes last
                        // and is drawn on top.
                        translationX = offsetX.dp.toPx()
                        translationY = offsetY.dp.toPx()
                    },
            )
        }
    }
}

@Composable
fun StampSprite(
    stampLight: Int,
    currentPulse: Offset?,
    tileWidth: Float,
    tileSpan: Float,
    modifier: Modifier = Modifier,
) {
    val resId = CoversDatasource.resolveResId("journey_stamp_light")
    // A zero id draws nothing.
    if (resId == 0) return
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(resId))
    var isLit by remember { mutableStateOf(false) }
    var lastLitOffset by remember { mutableStateOf(Offset.Zero) }

    // Keyed on stampLight alone, so currentPulse is read only when stampLight changes. A zero
    // stampLight or a null pulse leaves the last position and lit state as they were. The point is
    // lifted 2px.
    LaunchedEffect(stampLight) {
        val pulse = currentPulse
        if (stampLight != 0 && pulse != null) {
            lastLitOffset = Offset(pulse.x, pulse.y - 2f)
            isLit = true
        }
    }
    // restartOnPlay makes each new lighting start from the first frame, and the animation plays
    // once.
    val stampState = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isLit,
        restartOnPlay = true,
        iterations = 1,
    )
    // Once the single pass reaches its end, isLit is cleared. This hides the sprite and lets the
    // next stampLight change start it again.
    LaunchedEffect(stampState.isAtEnd, composition) {
        if (isLit && stampState.isAtEnd && composition != null) {
            isLit = false
        }
    }
    val spriteSize = 104.dp

    LottieAnimation(
        composition = composition,
        progress = { stampState.progress },
        modifier = modifier
            .offset {
                // Centre the sprite on the last lit point.
                IntOffset(
                    (lastLitOffset.x - spriteSize.toPx() / 2).toInt(),
                    (lastLitOffset.y - spriteSize.toPx() / 2).toInt(),
                )
            }
            .size(spriteSize)
            .graphicsLayer {
                // The inner layer rotates the sprite by 45°, and this outer layer then squashes it
                // vertically, which gives a flattened diamond. For example, tileSpan 50 and
                // tileWidth 100 give scaleY 0.5.
                scaleY = tileSpan / tileWidth
                // The sprite stays composed while unlit and is only made transparent.
                alpha = if (isLit) 1f else 0f
            }
            .graphicsLayer {
                rotationZ = 45f
            },
    )
}

@Composable
fun PulsingGroundHalo(
    modifier: Modifier = Modifier,
) {
    val haloColor = AppTheme.colorScheme.haloColor
    val time = rememberAnimationClock()
    Canvas(modifier = modifier) {
        // sin stays in [-1, 1], so the scale ranges from 0.95 to 1.05 and the alpha from 0.25 to
        // 0.85. One full pulse lasts 2π/2.4 ≈ 2.62 clock units.
        val animT = time * 2.4f
        val pulseScale = 1f + kotlin.math.sin(animT) * 0.05f
        val glowAlpha = (0.55f + kotlin.math.sin(animT) * 0.3f).coerceIn(0f, 1f)
        val path = diamondPath(size)
        withTransform({
            scale(scaleX = pulseScale, scaleY = pulseScale, pivot = center)
        }) {
            drawPath(
                path = path,
                color = haloColor.copy(alpha = glowAlpha),
                style = Stroke(width = 3.dp.toPx()),
            )
        }
    }
}

@Composable
fun TrophyParticles(
    modifier: Modifier = Modifier,
) {
    val particleColor = AppTheme.colorScheme.particleColor
    val time = rememberAnimationClock()
    Canvas(modifier = modifier) {
        repeat(8) { i ->
            val x = (i % 4) * 24f - 36f + i * 2f
            val baseSpeed = 1.8f + (i % 3) * 0.5f
            val phase = i * 0.37f
            val particleSize = (i % 3) * 1.5f + 3f
            val xDrift = if (i % 2 == 0) 8f else -8f
            // cycle is the fraction of this particle's own period, baseSpeed, that has passed,
            // shifted by phase so the particles rise out of step. For example, i=1 has a period of
            // 2.3 and is shifted by 0.851.
            val cycle = ((time + phase * baseSpeed) % baseSpeed) / baseSpeed
            val rise = 74f * cycle
            // Alpha fades in over the first 15% of the cycle and out over the rest. Both branches
            // give 1 at 0.15, so the curve has no jump.
            val alpha = when {
                cycle < 0.15f -> cycle / 0.15f
                else -> (1f - cycle) / 0.85f
            }
            val drift = kotlin.math.sin(time * 1.5f + phase * 6.0f) * xDrift
            // Alpha is capped at 0.9. Each particle rises up to 74dp above the centre while
            // drifting ±8dp sideways.
            drawCircle(
                color = particleColor.copy(alpha = (alpha * 0.9f).coerceIn(0f, 1f)),
                radius = particleSize.dp.toPx() / 2f,
                center = Offset(center.x + (x + drift).dp.toPx(), center.y - rise.dp.toPx()),
            )
        }
    }
}
