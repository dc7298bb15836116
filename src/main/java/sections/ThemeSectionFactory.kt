package sections

import app.model.ThemeItem
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.ThemeFiltersPreview

/** Builds a themes section from a catalogue section and the current theme selection. */
object ThemeSectionFactory {

    /**
     * One item per theme, marked selected when [currentSelection] holds its id. A theme's order
     * ranks it by its place in the section's theme ids: the first listed ranks highest; themes
     * not listed there rank lowest.
     */
    fun create(
        filtersPreview: ThemeFiltersPreview,
        currentSelection: ThemeSelection,
        themes: List<Theme3>,
    ): ThemeSection {
        val selected = currentSelection.selectionsOf()
        val ids = filtersPreview.themeIds
        return ThemeSection(
            id = filtersPreview.sectionId,
            title = filtersPreview.name,
            themes = themes.map { theme ->
                val index = ids.indexOf(theme.id)
                ThemeItem(
                    theme = theme,
                    selected = theme.id in selected,
                    order = if (index < 0) 0 else ids.size - index,
                )
            },
        )
    }
}
