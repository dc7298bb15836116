/*
 * Animates a value to plus or minus delta over 300 ms with ease-in easing.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseIn

suspend fun ShiftBySignCoroutine(state: Animatable<Float, AnimationVector1D>, positive: Boolean, delta: Float) {
    // The target is absolute, not relative: with positive = false and delta = 200 the value ends
    // at -200 from any starting point.
    state.animateTo(
        targetValue = if (positive) delta else -delta,
        animationSpec = tween(
            durationMillis = 300,
            easing = EaseIn
        )
    )
}
