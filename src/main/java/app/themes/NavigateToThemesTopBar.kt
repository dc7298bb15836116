/*
 * Calls onThemesTopBarNavigation with the stored navigation callback each time it is invoked.
 */
package app.themes

internal class NavigateToThemesTopBar(
    private val onNavigation: (ThemesAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onThemesTopBarNavigation(onNavigation)
    }
}
