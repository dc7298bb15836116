/*
 * Animates the scale toward a value chosen by the dark flag: 0.96 over 280 ms when dark, and 1
 * over 340 ms otherwise, both with cubic ease-in-out. It does nothing while isFactsTopicEnabled is
 * false.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.runtime.State

object ScaleAnimationContinuation {
    suspend operator fun invoke(scaleAnimatable: Animatable<Float, AnimationVector1D>, isDark: State<Boolean>) {
        val enabled = isFactsTopicEnabled
        if (!enabled) {
            return
        }
        val targetScale = if (isDark.value) .96f else 1f
        val animationSpec = tween<Float>(
            durationMillis = if (isDark.value) 280 else 340,
            easing = EaseInOutCubic
        )
        scaleAnimatable.animateTo(targetScale, animationSpec)
    }
}
