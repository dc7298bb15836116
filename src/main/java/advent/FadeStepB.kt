/*
 * Fades the value up to 1 over nine seconds, with no delay.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun FadeStepB(state: Animatable<Float, *>) {
    state.animateTo(1f, tween(9000, 0, easeOut))
}
