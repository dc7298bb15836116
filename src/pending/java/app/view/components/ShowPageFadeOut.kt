package app.view.components

import xy.CoroutineScope
import y.Animatable
import y.tween

/**
 * Same 400 ms tween to 0.0 as fadeOutOver400Ms.
 */
internal fun showPageFadeOut(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.0f, tween(durationMillis = 400, easing = tweenEasing))
}
