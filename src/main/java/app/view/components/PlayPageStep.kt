/*
 * Builds a suspend block that only calls animatePage, holding the given animatable and shared
 * items state until the block runs.
 */
package app.view.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable

internal fun playPageStep(
    animatable: Animatable<Float, *>,
    items: MutableState<List<OverlayItem>>
): suspend CoroutineScope.() -> Unit = {
    animatePage(animatable, items)
}
