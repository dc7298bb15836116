/*
 * Sends a ThemeClick action for the stored theme to the action callback each time it is invoked.
 */
package app.themes

import app.model.ThemeItem

internal class ThemeGridItemSecondaryAction(
    private val onAction: (ThemesAction) -> Unit,
    private val theme: ThemeItem,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemesAction.ThemeClick(theme))
    }
}
