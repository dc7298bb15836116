/*
 * Waits 450 ms, then fades the value up to 1 over 300 ms.
 */
package advent

import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepA(state: Animatable<Float, *>) {
    delay(450)
    state.animateTo(1f, tween(300, 0, easeOut))
}
