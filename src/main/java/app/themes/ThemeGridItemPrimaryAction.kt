/*
 * When invoked, sends a ThemeTap action for the stored theme to the action callback.
 */
package app.themes

import app.model.ThemeItem

internal class ThemeGridItemPrimaryAction(
    private val onAction: (ThemesAction) -> Unit,
    private val theme: ThemeItem,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemesAction.ThemeTap(theme))
    }
}
