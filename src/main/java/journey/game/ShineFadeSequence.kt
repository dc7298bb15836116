/*
 * Waits 80ms, then sweeps the shine from its current value to 1.55 over 1450ms, starting slowly
 * and easing out at the end.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun shineFadeSequence(progress: Animatable<Float, AnimationVector1D>) {
    delay(80)
    progress.animateTo(1.55f, tween(1_450, easing = CubicBezierEasing(0.55f, 0f, 0.25f, 1f)))
}
