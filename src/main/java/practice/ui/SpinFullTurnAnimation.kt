/*
 * Springs a float Animatable to 360, one full turn, with a soft spring and suspends until the
 * animation settles.
 */
package practice.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec

private suspend fun Animatable<Float, AnimationVector1D>.spinFullTurnAnimation() {
    this.animateTo(360f, SpringSpec(stiffness = 50f))
}
