package com.velmerel.interruptions.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An interruption as served in interruptions.json. */
@Serializable
@Keep
data class InterruptionDto(
    val id: String,
    val type: String,
    val rank: Int = 0,
    @SerialName("min_version")
    val minVersion: String? = null,
    val presentation: String? = null,
    val conditions: List<ConditionDto> = emptyList(),
    /** The analytics name of the user action that may show it (AnalyticsEvent.value). */
    val trigger: String? = null,
)
