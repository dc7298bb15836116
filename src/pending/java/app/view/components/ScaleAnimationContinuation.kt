package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

object ScaleAnimationContinuation {
    suspend operator fun invoke(scaleAnimatable: Animatable<Float, AnimationVector1D>, isDark: State<Boolean>) {
        // Nothing animates unless isFactsTopicEnabled is true.
        val enabled = isFactsTopicEnabled()
        if (!enabled) {
            return
        }
        // Dark state shrinks to 0.96 over 280 ms; otherwise it returns to 1 over 340 ms.
        val targetScale = if (isDarkState(isDark)) .96f else 1f
        val animationSpec = tween<Float>(
            durationMillis = if (isDarkState(isDark)) 280 else 340,
            easing = y.l0_2.f()
        )
        scaleAnimatable.animateTo(targetScale, animationSpec)
    }
}
