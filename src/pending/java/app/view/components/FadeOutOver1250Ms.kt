package app.view.components

import xy.CoroutineScope
import y.Animatable
import y.l0_2
import y.tween

/**
 * 1250 ms to 0.0 with l0_2.d() easing, not tweenEasing.
 */
internal fun fadeOutOver1250Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.0f, tween(durationMillis = 1250, easing = l0_2.d()))
}
