/*
 * Pairs a section name with an ordered list of ScreenAnalytics entries.
 */
package app.menu.settings

import app.model.ScreenAnalytics

data class MenuSection(
    val name: String,
    val items: List<ScreenAnalytics>
)
