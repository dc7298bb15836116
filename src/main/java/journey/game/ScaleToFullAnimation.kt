/*
 * Springs the receiver to 1 with damping 0.72, overshooting past 1 when approaching from below;
 * stiffness is stiffnessForPeriod(0.38).
 */
package journey.game

import journey.stiffnessForPeriod
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun Animatable<Float, *>.ScaleToFullAnimation() {
    animateTo(
        targetValue = 1f,
        animationSpec = spring(
            dampingRatio = 0.72f,
            stiffness = stiffnessForPeriod(0.38f),
        ),
    )
}
