package app.view.components

import xy.CoroutineScope
import y.Animatable
import y.tween

/**
 * Short 120 ms tween to 1.0 with tweenEasing.
 */
internal fun fadeInOver120Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1.0f, tween(durationMillis = 120, easing = tweenEasing))
}
