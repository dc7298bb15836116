/*
 * Turns the top bar's navigation tap into a NavigationClick action, either through a Function0
 * object or a plain function.
 */
package app.themes

/**
 * Can be passed wherever a () -> Unit is expected.
 */
class ThemesTopBarNavigation(
    private val action: (app.themes.ThemesAction) -> Unit,
) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {
        action.invoke(ThemesAction.NavigationClick)
    }
}

/** The top bar's navigation tap: sends NavigationClick. */
internal fun onThemesTopBarNavigation(onNavigation: (ThemesAction) -> Unit) {
    onNavigation(ThemesAction.NavigationClick)
}
