/*
 * Fades a value out by snapping the animatable to 1 and then tweening it to 0 over 600 ms with
 * easeOutEasing. It suspends until the tween finishes or is cancelled.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class FadeOutAnimation(private val state: Animatable<Float, AnimationVector1D>) {
    suspend fun run(scope: CoroutineScope) {
        state.snapTo(1.0f)
        state.animateTo(0.0f, animationSpec = tween(600, 0, easeOutEasing))
    }
}
