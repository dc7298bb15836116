/*
 * Staggers each star by 80ms per index, then springs it up to 1 with damping 0.5, which can
 * overshoot. It holds for 340ms and then fades back to 0 over 200ms.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import journey.stiffnessForPeriod
import kotlinx.coroutines.delay
import androidx.compose.animation.core.FastOutSlowInEasing

internal suspend fun shineStepSequence(
    index: Int,
    progress: Animatable<Float, AnimationVector1D>,
) {
    delay(index * 80L)
    progress.animateTo(1f, spring(0.5f, stiffnessForPeriod(0.24f)))
    delay(340)
    progress.animateTo(0f, tween(200, easing = FastOutSlowInEasing))
}
