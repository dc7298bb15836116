/*
 * Screen state: the section id, the built filter and the latest emitted action.
 */
package ui.themes

import app.ui.state.UiAction2
import sections.ThemeSection

data class CategoryThemesState(
    val sectionId: String,
    val filter: ThemeSection? = null,
    val uiAction: UiAction2? = null
)
