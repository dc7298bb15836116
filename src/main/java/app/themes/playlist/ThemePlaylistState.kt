/*
 * Immutable playlist screen state: the mixes shown, one pending UI action, and a theme context,
 * all with defaults.
 */
package app.themes.playlist

import app.themes.ThemeEvent
import app.themes2.ThemeMix
import app.ui.state.UiAction2
import com.velmerel.view.themes.ThemeContext

data class ThemePlaylistState(
    val mixes: List<ThemeMix> = emptyList(),
    val uiAction: UiAction2? = null,
    val themeContext: ThemeContext = ThemeContext.App,
)
