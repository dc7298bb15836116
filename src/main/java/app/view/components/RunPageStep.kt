/*
 * Builds a suspend block that only calls animatePage with the given animatable and items, exactly
 * as playPageStep does.
 */
package app.view.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable

internal fun runPageStep(
    animatable: Animatable<Float, *>,
    items: MutableState<List<OverlayItem>>
): suspend CoroutineScope.() -> Unit = {
    animatePage(animatable, items)
}
