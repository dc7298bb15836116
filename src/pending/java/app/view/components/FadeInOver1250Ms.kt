package app.view.components

import xy.CoroutineScope
import y.Animatable
import y.l0_2
import y.tween

/**
 * Same duration and easing as fadeOutOver1250Ms, but ends at 1.0.
 */
internal fun fadeInOver1250Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1.0f, tween(durationMillis = 1250, easing = l0_2.d()))
}
