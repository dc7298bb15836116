/*
 * Eases the progress value to 1 over 1600 ms with linear-out-slow-in easing and suspends the
 * caller until it finishes.
 */
package journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing

internal class ScaleToFull(private val progress: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        progress.animateTo(1f, tween(1600, easing = LinearOutSlowInEasing))
    }
}
