/*
 * Wraps the in-app update configuration found under the JSON key config.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class InAppUpdateJson(
    @SerializedName("config") val config: InAppUpdateConfiguration
)
