/*
 * Moves a value forward by delta from where it is now, over 300 ms with the default tween easing.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun ShiftForwardCoroutine(state: Animatable<Float, AnimationVector1D>, delta: Float) {
    // The target is read once at the start: a value of 50 with delta 100 ends at 150.
    state.animateTo(
        targetValue = state.value + delta,
        animationSpec = tween(
            durationMillis = 300
        )
    )
}
