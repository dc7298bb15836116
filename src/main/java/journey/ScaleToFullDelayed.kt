/*
 * Eases the progress value to 1 over 1400 ms, which is 200 ms shorter than ScaleToFull. It adds no
 * delay of its own.
 */
package journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing

internal class ScaleToFullDelayed(private val progress: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        progress.animateTo(1f, tween(1400, easing = LinearOutSlowInEasing))
    }
}
