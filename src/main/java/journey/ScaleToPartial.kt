/*
 * Eases the progress value to 0.62 rather than 1 over 1600 ms with linear-out-slow-in easing, and
 * suspends until it ends.
 */
package journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing

internal class ScaleToPartial(private val progress: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        progress.animateTo(0.62f, tween(1600, easing = LinearOutSlowInEasing))
    }
}
