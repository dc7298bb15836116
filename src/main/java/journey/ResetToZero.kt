/*
 * Eases the progress value back to 0 over 1400 ms, quickly at first and then slowing, and suspends
 * until it ends.
 */
package journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing

internal class ResetToZero(private val progress: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        progress.animateTo(0f, tween(1400, easing = LinearOutSlowInEasing))
    }
}
