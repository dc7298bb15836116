package app.themes.preview

import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemeMixesPreview
import com.velmerel.model.themes.ThemesPreview

/** The section previews of the themes list. */
fun ThemesPreview.sectionPreviews(): List<ThemeFiltersPreview> = sections

/** The filter previews of the themes list. */
fun ThemesPreview.filterPreviews(): List<ThemeFiltersPreview> = filters

/** The mix previews of the themes list. */
fun ThemesPreview.mixPreviews(): List<ThemeMixesPreview> = mixes
