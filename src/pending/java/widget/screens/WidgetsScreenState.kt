package widget.screens

import app.model.WidgetType

/**
 * The defaults describe the state before loading finishes.
 */
data class WidgetsScreenState(
    val availableWidgets: List<WidgetType> = emptyList(),
    val installedWidgetTypes: Set<WidgetType> = emptySet(),
    val widgetThemes: Map<WidgetType, WidgetTheme> = emptyMap(),
    val streakCount: Int = 1,
    val isLoading: Boolean = true
)
