package app.utils

import app.quote.model.ThemeDetail

/** Chooses the theme the editor opens with. */
object TrialTimeOverride {

    /** The edits saved before the process died when there are any, else the theme being edited. */
    fun resolveEditedTheme(savedState: ThemeDetail?, originTheme: ThemeDetail): ThemeDetail? =
        savedState ?: originTheme
}
