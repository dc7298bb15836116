/*
 * Animates the given value to 0.0 over 200 ms with EaseInOut, quicker than FadeOutAnimation's 350
 * ms.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseInOut

suspend fun FadeOutStep(fade: Animatable<Float, AnimationVector1D>) {
    fade.animateTo(0.0f, tween(200, easing = EaseInOut))
}
