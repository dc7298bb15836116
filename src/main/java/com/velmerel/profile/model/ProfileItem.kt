package com.velmerel.profile.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of a profile section. title and imageFallback name a string and a drawable resource;
 * imageUrl is shown as the subtitle.
 */
@Keep
@Serializable
data class ProfileItem(
    val id: String,
    val title: String? = null,
    @SerialName("image_fallback")
    val imageFallback: String? = null,
    @SerialName("image_url")
    val imageUrl: String? = null,
    @SerialName("sort_order")
    val sortOrder: Int = 0,
    val visible: Boolean = true,
)
