/*
 * Snaps the animatable to 1.35 and springs it back to 1 with snappySpring, a larger jump than the
 * 1.14 pulse.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

class PulseScaleUpAnimation(private val state: Animatable<Float, AnimationVector1D>) {
    suspend fun run(scope: CoroutineScope) {
        state.snapTo(1.35f)
        state.animateTo(1.0f, animationSpec = snappySpring)
    }
}
