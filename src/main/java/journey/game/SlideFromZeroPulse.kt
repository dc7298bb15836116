/*
 * Animates the receiver to 0 on an underdamped spring, damping 0.78, stiffness
 * stiffnessForPeriod(0.42); the call suspends until settled.
 */
package journey.game

import journey.stiffnessForPeriod
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun Animatable<Float, *>.SlideFromZeroPulse() {
    animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.78f,
            stiffness = stiffnessForPeriod(0.42f),
        ),
    )
}
