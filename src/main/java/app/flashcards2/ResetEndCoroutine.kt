/*
 * Animates one value to zero with the default animation spec.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun ResetEndCoroutine(state: Animatable<Float, AnimationVector1D>) {
    // Suspends until the animation ends or another call on this state cancels it.
    state.animateTo(
        targetValue = 0f
    )
}
