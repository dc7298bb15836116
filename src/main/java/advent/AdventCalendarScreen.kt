package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private fun isScreenShown(shown: MutableState<Boolean>): Boolean {
    return shown.value
}

private class DelayedFadeAction(
    private val state: Animatable<Float, AnimationVector1D>,
    private val shown: MutableState<Boolean>,
) {
    /**
     * Visibility is checked once before the 550 ms wait; hiding during the wait does not stop the
     * animation.
     */
    suspend operator fun invoke() {
        if (!isScreenShown(shown)) return
        delay(500L + 50L)
        state.animateTo(
            targetValue = 1.0f,
            animationSpec = spring(dampingRatio = 0.88f, stiffness = 80.0f),
        )
    }
}
