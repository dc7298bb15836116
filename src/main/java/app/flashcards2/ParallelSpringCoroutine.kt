/*
 * Springs two animatables back to zero together, each in its own child coroutine of the receiver
 * scope.
 */
package app.flashcards2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.ParallelSpringCoroutine(
    state: Animatable<Float, AnimationVector1D>,
    secondState: Animatable<Float, AnimationVector1D>
) {
    // Returns without waiting for the springs to settle.
    launch { SpringToStartCoroutine(state) }
    launch { SpringToEndCoroutine(secondState) }
}
