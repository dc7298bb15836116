/*
 * Springs scale to 1.0, but only when revealed is already true. Each index waits 50 ms longer
 * before starting, so index 3 begins after 150 ms.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ScaleSpring(
    index: Int,
    scale: Animatable<Float, AnimationVector1D>,
    revealed: MutableState<Boolean>
) {
    if (!revealed.value) {
        return
    }
    delay(index * 50L)
    scale.animateTo(1.0f, spring(dampingRatio = 0.8f, stiffness = 110f))
}
