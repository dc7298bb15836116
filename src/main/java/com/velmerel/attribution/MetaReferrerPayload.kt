package com.velmerel.attribution

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Only is_ct and actual_timestamp may be null; provider and install_referrer are required.
 */
data class MetaReferrerPayload(
    @JsonFieldName("provider") private val provider: String,
    @JsonFieldName("install_referrer") private val installReferrer: String,
    @JsonFieldName("is_ct") val isClickThrough: Int?,
    @JsonFieldName("actual_timestamp") val actualTimestamp: Long?,
)
