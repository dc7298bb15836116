package app.view.components

import a1.MutableState
import xy.CoroutineScope
import y.Animatable

/**
 * Returns a block that only hands both arguments to animatePage.
 */
internal fun runPageStep(
    animatable: Animatable<Float, *>,
    items: MutableState<List<OverlayItem>>
): suspend CoroutineScope.() -> Unit = {
    animatePage(animatable, items)
}
