/*
 * Moves the value only part way, to 0.42, over 500 ms.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepGA(state: Animatable<Float, *>) {
    state.animateTo(0.42f, tween(500, 0, easeOut))
}
