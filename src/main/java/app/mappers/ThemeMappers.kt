package app.mappers

import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemesPreview

/** A theme as offered offline: its id, name and whether it needs premium. */
data class ThemeInfo(
    val id: String,
    val name: String,
    val isPremium: Boolean,
)

fun Theme3.toThemeInfo(): ThemeInfo = ThemeInfo(id = id, name = name, isPremium = isPremium)

/** Themes available without premium. */
fun Theme3.isFree(): Boolean = isAvailableForFree

/**
 * The preview's sections and filters (each of which the section screen can show) with their themes resolved from
 * the preview's theme list, in their order.
 */
fun ThemesPreview.buildThemeFilters(): List<ThemeFiltersPreview> = (sections + filters).map { filter ->
    filter.copy(themes = filter.themeIds.mapNotNull { id -> themes.find { it.id == id } })
}
