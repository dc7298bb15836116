/*
 * Fades the value back down to 0 over 1100 ms.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepE(state: Animatable<Float, *>) {
    state.animateTo(0f, tween(1100, 0, easeOut))
}
