package com.velmerel.attribution

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Every field is nullable, so an instance with all fields null is valid.
 */
data class MonkeyMmpDevice(
    @JsonFieldName("model") private val model: String?,
    @JsonFieldName("os") private val os: String?,
    @JsonFieldName("lang") private val lang: String?,
    @JsonFieldName("country") private val country: String?,
)
