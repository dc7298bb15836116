/*
 * Holds a theme cover's media kind, source and average color, with a default for every field, for
 * serialization and parcelling.
 */
package com.velmerel.model.themes

import android.os.Parcelable
import app.model.MediaKind
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class CoverPreview constructor(
    val type: MediaKind = MediaKind.image,
    val source: String = "",
    val averageColor: String = "#00000000"
): Parcelable
