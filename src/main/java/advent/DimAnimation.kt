/*
 * Animates the given value to 0.4 over 350 ms, suspending until done.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun DimAnimation(dim: Animatable<Float, AnimationVector1D>) {
    dim.animateTo(0.4f, tween(350, easing = easeOut))
}
