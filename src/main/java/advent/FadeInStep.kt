/*
 * Animates the given value to 1.0 over 150 ms with EaseInOut, suspending the caller until it ends.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseInOut

suspend fun FadeInStep(fade: Animatable<Float, AnimationVector1D>) {
    fade.animateTo(1.0f, tween(150, easing = EaseInOut))
}
