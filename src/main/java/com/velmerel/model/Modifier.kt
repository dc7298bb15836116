package com.velmerel.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One variant of an A/B-test term: the variant key ("A", "B", ...) and the value it selects. */
@Serializable
data class Modifier(
    @SerialName("variant") val variant: String,
    @SerialName("value") val value: String,
)
