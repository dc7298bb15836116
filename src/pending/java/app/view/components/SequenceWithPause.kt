package app.view.components

import a1.MutableState
import kv.emptyList
import xy.CoroutineScope
import xy.delay
import y.Animatable
import y.tween

/**
 * Takes about 900 ms: an 850 ms fade plus a 50 ms hold before clearing.
 */
internal fun sequenceWithPause(
    animatable: Animatable<Float, *>,
    items: MutableState<List<OverlayItem>>
): suspend CoroutineScope.() -> Unit = {
    // The generated items are shown while fading in and cleared shortly afterwards.
    items.value = OverlayItem.generate()
    animatable.snapTo(0.0f)
    animatable.animateTo(1.0f, tween(durationMillis = 850, easing = tweenEasing))
    delay(50L)
    items.value = emptyList()
}
