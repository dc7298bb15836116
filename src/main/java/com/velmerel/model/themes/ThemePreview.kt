/*
 * Describes one theme as read from serialized data, where snake_case keys such as theme_uid map
 * onto these properties. The theme's cover is nested as a CoverPreview, and a second cover copy
 * takes the theme-level color.
 */
package com.velmerel.model.themes

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every constructor property has a default, so decoding still succeeds when keys are absent.
 * resolvedCover is computed once at construction, so it reflects averageColor as first decoded or
 * unparcelled.
 */
@Parcelize
@Serializable
data class ThemePreview constructor(
        @SerialName("theme_uid")
        val id: String = "",
        val name: String = "",
        @SerialName("average_color")
        val averageColor: String = "#00000000",
        @SerialName("is_available_for_free")
        val isAvailableForFree: Boolean = false,
        @SerialName("is_new")
        val isNew: Boolean = false,
        @SerialName("cover")
        val themeCover: CoverPreview = CoverPreview(),
): Parcelable {

    // The cover with this theme's average color applied; derived, so neither serialized nor parcelled.
    @Transient
    @IgnoredOnParcel
    val resolvedCover: CoverPreview = themeCover.copy(averageColor = averageColor)
}
