/*
 * Suspends while it animates the progress value up to 1 and back to 0, 280 ms each way.
 */
package journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing

internal class BounceAnimation(private val progress: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        progress.animateTo(1f, tween(280, easing = FastOutLinearInEasing))
        // Begins only once the rise has finished, because animateTo suspends until its target is
        // reached.
        progress.animateTo(0f, tween(280, easing = FastOutSlowInEasing))
    }
}
