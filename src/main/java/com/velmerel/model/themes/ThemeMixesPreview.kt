package com.velmerel.model.themes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A mix of themes shown as one entry, with its own cover; a sticky mix stays pinned in the list. */
@Serializable
data class ThemeMixesPreview(
    @SerialName("section_id")
    val sectionId: String = "",
    @SerialName("mix_name")
    val mixName: String = "",
    @SerialName("theme_ids")
    val themeIds: List<String> = emptyList(),
    val sticky: Boolean = false,
    @SerialName("average_color")
    val averageColor: String = "#00000000",
    val cover: CoverPreview = CoverPreview(),
)
