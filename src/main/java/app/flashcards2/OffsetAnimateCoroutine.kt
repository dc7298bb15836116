/*
 * Shifts two float animatables instantly, adding the offset's x to the first and its y to the
 * second.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

/**
 * Moves both states by the given offset without animating.
 */
suspend fun OffsetAnimateCoroutine(
    state: Animatable<Float, AnimationVector1D>,
    offset: Offset,
    secondState: Animatable<Float, AnimationVector1D>
) {
    // The move is relative, so a value of 10 with x = 5 becomes 15; snapTo also stops any running
    // animation on that state.
    state.snapTo(state.value + offset.x)
    // Runs only after the first snap has finished.
    secondState.snapTo(secondState.value + offset.y)
}
