/*
 * Bumps a scale Animatable up to 1.3, then springs it back to 1 after a 160 ms hold.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import journey.stiffnessForPeriod
import kotlinx.coroutines.delay

internal class PulseAnimation(private val label: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        label.animateTo(1.3f, spring(dampingRatio = 0.5f, stiffness = stiffnessForPeriod(0.18f)))
        // The hold begins only after the first spring settles, because animateTo suspends until
        // then.
        delay(160L)
        label.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = stiffnessForPeriod(0.32f)))
    }
}
