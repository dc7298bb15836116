/*
 * Springs the receiver to 0 with damping 0.72 and stiffness from stiffnessForPeriod(0.38),
 * overshooting since damping is below 1.
 */
package journey.game

import journey.stiffnessForPeriod
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun Animatable<Float, *>.ScaleFromZeroAnimation() {
    animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.72f,
            stiffness = stiffnessForPeriod(0.38f),
        )
    )
}
