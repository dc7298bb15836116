package app.view.components

import xy.CoroutineScope
import y.Animatable
import y.tween

/**
 * Tweens to 0.0 over a fixed 400 ms with tweenEasing.
 */
internal fun fadeOutOver400Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.0f, tween(durationMillis = 400, easing = tweenEasing))
}
