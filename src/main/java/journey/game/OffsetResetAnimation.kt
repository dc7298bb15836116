/*
 * Suspends while the receiver tweens to -22 over 320 ms with fast-out-slow-in easing; the value is
 * raw, not density-scaled.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun Animatable<Float, *>.OffsetResetAnimation() {
    animateTo(
        targetValue = -22f,
        animationSpec = tween(
            durationMillis = 320,
            easing = FastOutSlowInEasing,
        ),
    )
}
