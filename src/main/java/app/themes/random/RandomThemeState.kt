/*
 * Screen state for choosing random themes, with optional fields describing the mix being edited.
 */
package app.themes.random

import com.velmerel.view.themes.ThemeContext

data class RandomThemeState(
    val items: List<RandomTheme> = emptyList(),
    val allSelected: Boolean = false,
    val type: ThemeContext = ThemeContext.App,
    val isSaveEnabled: Boolean = false,
    val mixId: String? = null,
    val mixName: String? = null,
    val isMixEdit: Boolean = false
)
