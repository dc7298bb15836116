/*
 * Composables that draw animated glow effects on a Canvas, timed by a frame-clock state that
 * rememberElapsedSeconds supplies. arrivingStar switches between two phases of a GlowBurstDrawer
 * by elapsed time. starburst pulses its radius and strength, draws with a runtime shader on API 33
 * and newer or a radial gradient otherwise, and can keep the glow out of a given path.
 */
package advent

import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min

@Composable
fun arrivingStar(start: Offset, end: Offset, color: Color, additive: Boolean, modifier: Modifier = Modifier) {
    val elapsed = rememberElapsedSeconds()
    Canvas(modifier) {
        arrivingStarSkia(elapsed, start, end, color, additive)
    }
}

/**
 * Elapsed is read inside the draw lambda, so each frame tick redraws the Canvas. For example, 0.2
 * s gives drawFadeOut(0.5), and 1.65 s gives drawAnimation(1.0).
 */
private fun DrawScope.arrivingStarSkia(elapsed: State<Float>, start: Offset, end: Offset, color: Color, additive: Boolean) {
    val arrivalSeconds = 0.4
    val seconds = elapsed.value.toDouble()
    val glowBurstDrawer = GlowBurstDrawer(this, start, end, color, if (additive) BlendMode.Plus else BlendMode.SrcOver)
    // The first phase is normalized to 0..1 over its duration, the rest runs on a slower scale.
    if (seconds < arrivalSeconds) {
        glowBurstDrawer.drawFadeOut(seconds / arrivalSeconds)
    } else {
        glowBurstDrawer.drawAnimation((seconds - arrivalSeconds) / 1.25)
    }
}

@Composable
fun starburst(
    coreRadius: Float,
    glowRadius: Float,
    intensity: Float,
    modifier: Modifier = Modifier,
    clipPath: (DrawScope.() -> Path)? = null
) {
    val palette = adventPalette()
    val elapsed = rememberElapsedSeconds()
    val starburstShader = remember {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) AdventShaders.StarburstShader() else null
    }
    Canvas(modifier) {
        val time = elapsed.value
        // Smooth pulse between 0 and 1 with a period of 3.2 seconds.
        val pulse = 0.5f - cos(2 * time * PI.toFloat() / 3.2f) * 0.5f
        // The radius ranges from 0.9 to 1.1 times glowRadius, and strength ranges from 0.7 to 1.2
        // times intensity. At t = 1.6 s, cos(π) = -1, so pulse = 1 and both are at their maximum.
        val radius = glowRadius * (0.2f * pulse + 0.9f)
        val strength = intensity * (pulse * 0.5f + 0.7f)
        // The SDK check is repeated here so the API-33 shader calls pass the API-level check, even
        // though the shader is only created on those versions.
        val brush = if (starburstShader != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            starburstShader.update(center, coreRadius, radius, time * 2.5f, strength, palette.glowColor, palette.coreColor)
            ShaderBrush(starburstShader.asShader())
        } else {
            Brush.radialGradient(
                0.0f to palette.coreColor.copy(alpha = min(0.55f * strength, 1.0f)),
                coreRadius / radius * 0.9f to palette.glowColor.copy(alpha = min(strength * 0.4f, 1.0f)),
                1.0f to palette.glowColor.copy(alpha = 0.0f),
                center = center,
                radius = radius
            )
        }
        if (clipPath != null) {
            val path = clipPath(this)
            val canvas = drawContext.canvas
            // The save and restore pair limits the clip-out to this one drawRect.
            canvas.nativeCanvas.save()
            canvas.nativeCanvas.clipOutPath(path.asAndroidPath())
            drawRect(brush = brush, blendMode = palette.blendMode)
            canvas.nativeCanvas.restore()
        } else {
            drawRect(brush = brush, blendMode = palette.blendMode)
        }
    }
}

@Composable
fun rememberElapsedSeconds(key: Any? = Unit, running: Boolean = true): State<Float> {
    // Changing the key creates fresh state, so elapsed restarts at zero.
    val elapsed = remember(key) { mutableFloatStateOf(0.0f) }
    LaunchedEffect(key, running) {
        if (!running) {
            // While not running, the value stays frozen at its last time.
            return@LaunchedEffect
        }
        // Continue from the already accumulated time instead of restarting at zero.
        val startNanos = withFrameNanos { it } - (elapsed.floatValue * 1E9f).toLong()
        // This loops until the effect is cancelled by a key or running change, or by leaving
        // composition.
        while (true) {
            withFrameNanos { frameNanos ->
                elapsed.floatValue = (frameNanos - startNanos) / 1E9f
            }
        }
    }
    return elapsed
}
