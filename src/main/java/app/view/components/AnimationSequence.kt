/*
 * Plays one sparkle burst: it publishes freshly generated particles into the shared state, drives
 * the animatable from 0 to 1 over 650 ms with easeOutEasing, waits 50 ms, then clears the
 * particles.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AnimationSequence(
    private val state: MutableState<List<GoalPillFillParticle>>,
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend fun run(scope: CoroutineScope) {
        setSparkles(state, GoalPillFillParticle.generate())
        // Snapping to 0 first restarts the progress even when an earlier run left it at 1.
        animatable.snapTo(0.0f)
        animatable.animateTo(1.0f, animationSpec = tween(650, 0, easeOutEasing))
        delay(50L)
        setSparkles(state, emptyList<GoalPillFillParticle>())
    }
}

private fun setSparkles(state: MutableState<List<GoalPillFillParticle>>, sparkles: List<GoalPillFillParticle>) {
    state.value = sparkles
}
