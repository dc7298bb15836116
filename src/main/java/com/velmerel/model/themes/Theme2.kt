package com.velmerel.model.themes

import android.os.Parcelable
import app.model.MediaKind
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** A theme background: its kind (image, video, colour, transparent, ...) and the asset or colour value. */
@Parcelize
@Serializable
data class Theme2(
    val type: MediaKind = MediaKind.image,
    val value: String = "",
) : Parcelable
