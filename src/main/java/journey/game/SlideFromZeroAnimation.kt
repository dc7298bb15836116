/*
 * Springs the receiver to 0 with damping 0.78 and stiffness stiffnessForPeriod(0.42), overshooting
 * a little since damping is below 1.
 */
package journey.game

import journey.stiffnessForPeriod
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun Animatable<Float, *>.SlideFromZeroAnimation() {
    animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.78f,
            stiffness = stiffnessForPeriod(0.42f),
        ),
    )
}
