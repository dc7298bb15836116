/*
 * Each invocation passes the stored navigation callback to onThemesTopBarNavigation.
 */
package app.themes

internal class NavigateToThemesTopBarAlt(
    private val onNavigation: (ThemesAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onThemesTopBarNavigation(onNavigation)
    }
}
