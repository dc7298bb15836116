/*
 * A layout callback that stores the node's bounds in root coordinates into the shared Rect state
 * on every call. Readers of that state therefore get the latest position.
 */
package app.themes

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal class ThemeSizeListener(
    private val size: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        size.value = it.boundsInRoot()
    }
}
