/*
 * Builds a suspend block that waits 140 ms and then animates the value to 1.0 with restoreSpring,
 * 20 ms later than fadeInAfterDelay.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable

internal fun fadeInAfterDelay140(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    delay(140L)
    animatable.animateTo(1.0f, restoreSpring)
}
