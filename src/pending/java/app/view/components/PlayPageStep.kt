package app.view.components

import a1.MutableState
import xy.CoroutineScope
import y.Animatable

/**
 * Body matches runPageStep: both only call animatePage.
 */
internal fun playPageStep(
    animatable: Animatable<Float, *>,
    items: MutableState<List<OverlayItem>>
): suspend CoroutineScope.() -> Unit = {
    animatePage(animatable, items)
}
