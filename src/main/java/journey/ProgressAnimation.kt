/*
 * Springs the progress value to 1, but only when pulsing is requested and the value is still below
 * 1. Tiles later in a chapter start later.
 */
package journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

internal class ProgressAnimation(
    private val shouldPulse: Boolean,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val session: GameSession,
) {
    suspend fun run() {
        if (shouldPulse && progress.value < 1f) {
            // The stagger is 30 ms per index, so a game at index 3 waits 90 ms.
            delay(session.game.indexInChapter * 30L)
            progress.animateTo(1f, spring(dampingRatio = 0.72f, stiffness = stiffnessForPeriod(0.45f)))
        }
    }
}
