package app.view.components

import xy.CoroutineScope
import xy.delay
import y.Animatable

/**
 * Waits 120 ms before springing to 1.0 with appearSpring.
 */
internal fun fadeInAfterDelay(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    delay(120L)
    animatable.animateTo(1.0f, appearSpring)
}
