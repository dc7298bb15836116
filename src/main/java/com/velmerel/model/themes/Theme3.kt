package com.velmerel.model.themes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A theme as listed in the catalogue and pickers: id and name, its cover, and for filter themes the
 * value, the colour behind the text and the background it applies.
 */
@Parcelize
@Serializable
data class Theme3(
    @SerialName("theme_uid")
    val id: String = "",
    val name: String = "",
    val value: String = "",
    @SerialName("back_color")
    val backColor: String? = null,
    val background: Theme2? = null,
    val cover: CoverPreview = CoverPreview(),
    @SerialName("average_color")
    val averageColor: String = "#00000000",
    @SerialName("is_available_for_free")
    val isAvailableForFree: Boolean = false,
    @SerialName("is_new")
    val isNew: Boolean = false,
) : Parcelable {

    /** Themes not available for free need premium. */
    val isPremium: Boolean
        get() = !isAvailableForFree

    /** The id the theme's files and details are stored under. */
    fun key(): String = id
}
