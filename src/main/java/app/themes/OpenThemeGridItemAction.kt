/*
 * Sends a ThemeRectClick for the stored theme together with its bounds. The rect is read when the
 * action runs, not when it is built, so it carries whatever was last written into the shared
 * state.
 */
package app.themes

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import app.model.ThemeItem

internal class OpenThemeGridItemAction(
    private val onAction: (ThemesAction) -> Unit,
    private val theme: ThemeItem,
    private val rect: MutableState<Rect>,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemesAction.ThemeRectClick(theme, rect.value))
    }
}
