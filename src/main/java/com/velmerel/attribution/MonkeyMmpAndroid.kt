package com.velmerel.attribution

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Either referrer may be null, so both, one or neither can be set.
 */
data class MonkeyMmpAndroid(
    @JsonFieldName("play_referrer") private val playReferrer: PlayReferrerPayload?,
    @JsonFieldName("meta_referrer") private val metaReferrer: MetaReferrerPayload?,
)
