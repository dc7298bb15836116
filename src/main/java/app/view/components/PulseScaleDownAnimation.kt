/*
 * Snaps the animatable to 1.14 and springs it back to 1 with mediumSpring, giving a short enlarged
 * pulse that settles.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

class PulseScaleDownAnimation(private val state: Animatable<Float, AnimationVector1D>) {
    suspend fun run(scope: CoroutineScope) {
        state.snapTo(1.14f)
        state.animateTo(1.0f, animationSpec = mediumSpring)
    }
}
