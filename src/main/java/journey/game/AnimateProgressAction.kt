/*
 * Springs a progress Animatable to a target value and suspends until the motion settles.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import journey.stiffnessForPeriod

internal class AnimateProgressAction(
    private val label: Animatable<Float, AnimationVector1D>,
    private val value: Float,
) {
    suspend fun run() {
        // A damping ratio below 1 lets the value overshoot the target before it settles.
        label.animateTo(value, spring(dampingRatio = 0.55f, stiffness = stiffnessForPeriod(0.5f)))
    }
}
