/*
 * Springs one value back to zero and suspends until it settles.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun SpringToEndCoroutine(state: Animatable<Float, AnimationVector1D>) {
    // A damping ratio of 0.65, below 1, lets the value overshoot zero and bounce back; a stiffness
    // of 1500 keeps the motion quick.
    state.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.65f,
            stiffness = 1500f
        )
    )
}
