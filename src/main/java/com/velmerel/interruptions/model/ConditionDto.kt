package com.velmerel.interruptions.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** One rule of an interruption: "<field> <operator> <value>", e.g. favorites >= 3. */
@Serializable
@Keep
data class ConditionDto(
    val field: String,
    val operator: String,
    val value: String,
)
