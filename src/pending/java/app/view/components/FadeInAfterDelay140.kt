package app.view.components

import xy.CoroutineScope
import xy.delay
import y.Animatable

/**
 * Waits 140 ms, then springs to 1.0 using restoreSpring.
 */
internal fun fadeInAfterDelay140(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    delay(140L)
    animatable.animateTo(1.0f, restoreSpring)
}
