package app.view.components

import xy.CoroutineScope
import y.Animatable

/**
 * Settles at 0.85 rather than 1.0, using dimSpring.
 */
internal fun fadeTo85Percent(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.85f, dimSpring)
}
