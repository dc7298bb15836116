/*
 * Starts the reset of two animatables as two child coroutines in the receiver scope.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Animates both states back to zero in parallel.
 */
suspend fun CoroutineScope.ParallelResetCoroutine(
    state: Animatable<Float, AnimationVector1D>,
    secondState: Animatable<Float, AnimationVector1D>
) {
    // launch returns at once, so this function ends before either animation finishes; to wait,
    // await the scope.
    launch { ResetStartCoroutine(state) }
    launch { ResetEndCoroutine(secondState) }
}
