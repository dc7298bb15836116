/*
 * Invoking it delegates to onThemesTopBarNavigation with the stored navigation callback.
 */
package app.themes

internal class NavigateToThemesTopBarTwo(
    private val onNavigation: (ThemesAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onThemesTopBarNavigation(onNavigation)
    }
}
