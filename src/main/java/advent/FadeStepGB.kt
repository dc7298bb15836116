/*
 * Eases the value in and out back down to 0 over 1400 ms.
 */
package advent

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepGB(state: Animatable<Float, *>) {
    state.animateTo(0f, tween(1400, 0, EaseInOut))
}
