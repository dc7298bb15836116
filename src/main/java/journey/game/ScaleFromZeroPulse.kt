/*
 * Animates the receiver to 0 on an underdamped spring, damping 0.72, stiffness
 * stiffnessForPeriod(0.38); the call suspends until settled.
 */
package journey.game

import journey.stiffnessForPeriod
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun Animatable<Float, *>.ScaleFromZeroPulse() {
    animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.72f,
            stiffness = stiffnessForPeriod(0.38f),
        ),
    )
}
