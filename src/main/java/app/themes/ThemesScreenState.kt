/*
 * Holds the whole theme screen as one immutable value; only isPremium must be given, and changes
 * are made by copying.
 */
package app.themes

import app.quote.model.ThemeSelection
import app.themes2.ThemeMix
import app.themes2.ThemeSection
import app.ui.state.UiAction2
import app.utils.SwipeDirection
import com.velmerel.model.themes.Theme3
import com.velmerel.view.themes.ThemeContext

/**
 * Every field but isPremium starts empty, null, App or Vertical.
 */
data class ThemesScreenState(
    val isPremium: Boolean,
    val sections: List<ThemeSection> = emptyList(),
    val filters: List<ThemeSection> = emptyList(),
    val mixes: List<ThemeMix> = emptyList(),
    val themeContext: ThemeContext = ThemeContext.App,
    val selectedTheme: ThemeSelection? = null,
    val uiAction: UiAction2? = null,
    val transitionType: SwipeDirection = SwipeDirection.Vertical,
    val newSelection: ThemeSelection? = null,
    val surpriseMeTheme: Theme3? = null,
)
