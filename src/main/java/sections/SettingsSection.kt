package sections

import app.model.ScreenAnalytics

/** A titled group of the settings screen; its items are shown in list order. */
data class SettingsSection(
    val title: String,
    val items: List<ScreenAnalytics>
)
