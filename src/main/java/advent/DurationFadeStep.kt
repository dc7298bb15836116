/*
 * Animates the value up to 1 over a duration given in seconds.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween

suspend fun DurationFadeStep(state: Animatable<Float, *>, duration: Double) {
    // Seconds become whole milliseconds by truncation, so 1.2345 gives 1234 ms.
    state.animateTo(1f, tween((duration * 1000).toInt(), 0, EaseOut))
}
