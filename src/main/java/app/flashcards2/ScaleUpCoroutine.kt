/*
 * Animates a value to 1 over 340 ms with sine ease-out, suspending until it ends.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseOutSine

suspend fun ScaleUpCoroutine(state: Animatable<Float, AnimationVector1D>) {
    // The target is absolute, so a value already at 1 stays at 1.
    state.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 340,
            easing = EaseOutSine
        )
    )
}
