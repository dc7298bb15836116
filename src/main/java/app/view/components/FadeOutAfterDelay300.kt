/*
 * Builds a suspend block that waits 300 ms, then tweens the value to 0.0 over 400 ms with
 * tweenEasing, ending about 700 ms after it starts.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

internal fun fadeOutAfterDelay300(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    delay(300L)
    animatable.animateTo(0.0f, tween(durationMillis = 400, easing = tweenEasing))
}
