package com.velmerel.profile.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A section of the profile screen from the remote layout, with its items. */
@Keep
@Serializable
data class ProfileSection(
    val id: String,
    val visible: Boolean = true,
    val items: List<ProfileItem> = emptyList(),
    @SerialName("sort_order")
    val sortOrder: Int = 0,
)
