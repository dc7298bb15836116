/*
 * Animates the given value to 0.0 over 350 ms using easeOut, returning once finished.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun FadeOutAnimation(fade: Animatable<Float, AnimationVector1D>) {
    fade.animateTo(0.0f, tween(350, easing = easeOut))
}
