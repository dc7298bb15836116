/*
 * When invoked, sends a ThemeCategory action for the fixed "theme_mixes" key to the action
 * callback.
 */
package app.themes

internal class OpenThemeMixesAction(
    private val onAction: (ThemesAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemesAction.ThemeCategory("theme_mixes"))
    }
}
