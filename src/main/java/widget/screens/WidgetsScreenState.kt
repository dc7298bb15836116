/*
 * An immutable snapshot of the widgets screen. Its defaults give a loading state with nothing
 * listed and a streak of 1.
 */
package widget.screens

import app.model.CategoryType
import app.quote.model.ThemeDetail

data class WidgetsScreenState(
    val availableWidgets: List<WidgetDefinition> = emptyList(),
    val installedWidgetTypes: Set<CategoryType> = emptySet(),
    val widgetThemes: Map<CategoryType, ThemeDetail> = emptyMap(),
    val streakCount: Int = 1,
    val isLoading: Boolean = true
)
