/*
 * Suspends while a spring with damping 0.72 and stiffness stiffnessForPeriod(0.38) drives the
 * receiver to 0, overshooting before resting.
 */
package journey.game

import journey.stiffnessForPeriod
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun Animatable<Float, *>.ScaleToZeroAnimation() {
    animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.72f,
            stiffness = stiffnessForPeriod(0.38f),
        )
    )
}
