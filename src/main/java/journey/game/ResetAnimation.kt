/*
 * Lights an alpha Animatable to full, then fades it to zero over 850 ms with accelerating easing.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutLinearInEasing

internal class ResetAnimation(private val label: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        label.snapTo(1f)
        label.animateTo(0f, tween(850, 0, FastOutLinearInEasing))
    }
}
