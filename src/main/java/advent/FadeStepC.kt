/*
 * Waits 150 ms, then eases the value up to 1 over 800 ms, finishing about 950 ms after the call.
 */
package advent

import androidx.compose.animation.core.EaseInOut
import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepC(state: Animatable<Float, *>) {
    delay(150)
    state.animateTo(1f, tween(800, 0, EaseInOut))
}
