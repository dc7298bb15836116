/*
 * When invoked, sends a ThemeMixClick action for the stored theme mix to the action callback.
 */
package app.themes

import app.themes2.ThemeMix

internal class OpenThemeCategoryAction(
    private val onAction: (ThemesAction) -> Unit,
    private val themeMix: ThemeMix,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemesAction.ThemeMixClick(themeMix))
    }
}
