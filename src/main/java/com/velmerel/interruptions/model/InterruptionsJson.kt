/*
 * Wraps the app interruptions list under one JSON key for both Gson and kotlinx serialization,
 * defaulting to empty.
 */
package com.velmerel.interruptions.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class InterruptionsJson(
    @SerialName("app_interruptions")
    @SerializedName("app_interruptions")
    val appInterruptions: List<InterruptionDto> = emptyList()
)
