/*
 * Builds a suspend block that fills items with OverlayItem.generate(), snaps the value to 0.0,
 * tweens it to 1.0 over 850 ms, waits 50 ms and then empties the list. The snap makes each run
 * start from 0.0 wherever an earlier run left the value, so a full run takes about 900 ms.
 */
package app.view.components

import androidx.compose.runtime.MutableState
import kotlin.collections.emptyList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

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
