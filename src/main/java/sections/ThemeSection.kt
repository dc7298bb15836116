package sections

import app.model.ThemeItem

/** A titled section (or filter) of the themes list: its title, an optional subtitle and its themes. */
data class ThemeSection(
    val id: String = "",
    val title: String = "",
    val subtitle: String? = null,
    val themes: List<ThemeItem> = emptyList(),
)
