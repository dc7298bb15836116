/*
 * Serializable profile config; sections default to empty when absent.
 */
package com.velmerel.profile.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ProfileConfigResponse(
    val sections: List<ProfileSection> = emptyList(),
)
