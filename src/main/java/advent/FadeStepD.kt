/*
 * Eases the value in and out up to 1 over 1400 ms, starting at once.
 */
package advent

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepD(state: Animatable<Float, *>) {
    state.animateTo(1f, tween(1400, 0, EaseInOut))
}
