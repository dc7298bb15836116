/*
 * Lists the theme-screen events a handler receives as one sealed set, so a when over them can be
 * exhaustive.
 */
package app.themes

import androidx.compose.ui.geometry.Rect
import app.model.HomeTab
import app.model.ThemeItem
import app.themes2.ThemeMix

sealed interface ThemesAction {
    class ThemeClick(val theme: ThemeItem): ThemesAction
    /**
     * Carries the tapped card's bounds along with the theme.
     */
    class ThemeRectClick(val theme: ThemeItem, val rect: Rect): ThemesAction
    class ThemeMixClick(val themeMix: ThemeMix): ThemesAction
    class ThemeMixRectClick(val themeMix: ThemeMix, val rect: Rect): ThemesAction
    class SectionClick(val section: String): ThemesAction
    /**
     * The section may be null here, unlike in SectionClick.
     */
    class FilterClick(val filterAction: HomeTab, val section: String?): ThemesAction
    /** Opens a theme category by its key. */
    class ThemeCategory(val category: String): ThemesAction
    /**
     * Carry no data, so each is a single shared instance.
     */
    data object NavigationClick: ThemesAction
    data object Unlock: ThemesAction

    /** Tapped on a theme card. */
    class ThemeTap(val theme: ThemeItem): ThemesAction
}
