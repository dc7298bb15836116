/*
 * Builds a suspend block that waits 120 ms and then animates the given value to 1.0 with
 * appearSpring.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable

internal fun fadeInAfterDelay(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    delay(120L)
    animatable.animateTo(1.0f, appearSpring)
}
