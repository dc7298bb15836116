package com.velmerel.model.themes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A catalogue section (or filter group): its id and name and the ids of its themes, in order. */
@Serializable
data class ThemeFiltersPreview(
    @SerialName("section_id")
    val sectionId: String = "",
    val name: String = "",
    @SerialName("theme_ids")
    val themeIds: List<String> = emptyList(),
    val themes: List<Theme3> = emptyList(),
)
