package com.velmerel.attribution

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Every field is nullable, so any referrer value may be missing; only installReferrer is publicly
 * readable.
 */
data class PlayReferrerPayload(
    @JsonFieldName("install_referrer")
    val installReferrer: String?,

    @JsonFieldName("referrer_click_ts")
    private val referrerClickTimestampSeconds: Long?,

    @JsonFieldName("install_begin_ts")
    private val installBeginTimestampSeconds: Long?,

    @JsonFieldName("google_play_instant")
    private val googlePlayInstant: Boolean?
)
