/*
 * Kicks a horizontal offset Animatable to -5 in 50 ms, pauses briefly, then lets a loosely damped
 * spring bring it back to rest at 0.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import journey.stiffnessForPeriod
import kotlinx.coroutines.delay
import androidx.compose.animation.core.FastOutSlowInEasing

internal class ShakeAnimation(private val label: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        label.animateTo(-5f, tween(50, 0, FastOutSlowInEasing))
        delay(10L)
        // Damping 0.32 makes the offset swing back and forth around 0 before it settles, which
        // produces the shake.
        label.animateTo(0f, spring(dampingRatio = 0.32f, stiffness = stiffnessForPeriod(0.28f)))
    }
}
