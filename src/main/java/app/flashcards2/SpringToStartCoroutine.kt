/*
 * Springs one value back to zero and suspends until it settles.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun SpringToStartCoroutine(state: Animatable<Float, AnimationVector1D>) {
    // Because the damping is below 1, the value can pass zero and swing back before it rests.
    state.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.65f,
            stiffness = 1500f
        )
    )
}
