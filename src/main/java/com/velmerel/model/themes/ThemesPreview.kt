package com.velmerel.model.themes

import kotlinx.serialization.Serializable

/** The theme catalogue: every theme once, and the sections, filters and mixes that list them by id. */
@Serializable
data class ThemesPreview(
    val themes: List<Theme3> = emptyList(),
    val sections: List<ThemeFiltersPreview> = emptyList(),
    val filters: List<ThemeFiltersPreview> = emptyList(),
    val mixes: List<ThemeMixesPreview> = emptyList(),
)
