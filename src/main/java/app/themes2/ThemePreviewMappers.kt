package app.themes2

import app.model.ThemeItem
import app.quote.model.ThemeSelection
import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemeMixesPreview

/**
 * The themes of [themeIds] in that order, ids absent from [themes] dropped; a theme is marked
 * selected when [selection] is that single theme.
 */
private fun themeItems(themeIds: List<String>, selection: ThemeSelection?, themes: List<Theme3>): List<ThemeItem> {
    val lookup = themes.associateBy { it.id }
    val selectedId = (selection as? ThemeSelection.Single)?.themeId
    return themeIds.mapNotNull { id -> lookup[id] }.map { ThemeItem(it, selected = it.id == selectedId) }
}

/** A section of the themes list from its preview. */
fun ThemeFiltersPreview.toThemeSection(selection: ThemeSelection?, themes: List<Theme3>): ThemeSection =
    ThemeSection(id = sectionId, name = name, items = themeItems(themeIds, selection, themes))

/** A filter of the themes list from its preview. */
fun ThemeFiltersPreview.toThemeFilter(selection: ThemeSelection?, themes: List<Theme3>): ThemeSection =
    ThemeSection(id = sectionId, name = name, items = themeItems(themeIds, selection, themes))

/** A mix of the themes list from its preview; selected when [selection] is this mix. */
fun ThemeMixesPreview.toThemeMix(selection: ThemeSelection?, themes: List<Theme3>): ThemeMix =
    ThemeMix(
        id = sectionId,
        name = mixName,
        items = themeItems(themeIds, null, themes),
        sticky = sticky,
        averageColor = averageColor,
        cover = cover,
        selected = (selection as? ThemeSelection.Mix)?.playlistId == sectionId,
    )
