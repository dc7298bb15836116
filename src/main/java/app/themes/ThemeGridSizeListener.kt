/*
 * A layout callback that writes the node's bounds in root coordinates into the shared Rect state
 * on each call. Anyone reading that state sees the most recent position.
 */
package app.themes

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal class ThemeGridSizeListener(
    private val size: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        size.value = it.boundsInRoot()
    }
}
