/*
 * Holds the minimum and recommended versions, block flag and forced versions for in-app updates,
 * with Gson reading snake_case keys.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class InAppUpdateConfiguration(
    @SerializedName("minimum_version") val minimumVersion: String,
    @SerializedName("recommended_version") val recommendedVersion: String,
    @SerializedName("blocked") val blocked: Boolean = false,
    @SerializedName("forced_versions") val forcedVersions: List<String?>? = null
)
