/*
 * Jumps an alpha Animatable to 0.55, then eases it down to zero over 450 ms.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutLinearInEasing

internal class FadeOutAnimation(private val label: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        // snapTo cancels any fade still running, so every call restarts from the same peak.
        label.snapTo(0.55f)
        label.animateTo(0f, tween(450, 0, FastOutLinearInEasing))
    }
}
