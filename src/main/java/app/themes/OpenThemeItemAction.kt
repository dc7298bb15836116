/*
 * Sends a ThemeMixRectClick for the stored mix and its bounds. The Rect state is read at
 * invocation rather than construction, so the action reports the latest value written into that
 * state, or Rect.Zero if nothing was written.
 */
package app.themes

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import app.themes2.ThemeMix

internal class OpenThemeItemAction(
    private val onAction: (ThemesAction) -> Unit,
    private val theme: ThemeMix,
    private val rect: MutableState<Rect>,
) : () -> Unit {
    override fun invoke() {
        onAction(
            ThemesAction.ThemeMixRectClick(
                theme,
                rect.value,
            ),
        )
    }
}
