/*
 * Holds Play install referrer details for Gson under snake_case keys; every field is nullable, and
 * only the referrer string is publicly readable.
 */
package com.velmerel.attribution

import com.google.gson.annotations.SerializedName

data class PlayReferrerPayload(
    @SerializedName("install_referrer")
    val installReferrer: String?,

    @SerializedName("referrer_click_ts")
    private val referrerClickTimestampSeconds: Long?,

    @SerializedName("install_begin_ts")
    private val installBeginTimestampSeconds: Long?,

    @SerializedName("google_play_instant")
    private val googlePlayInstant: Boolean?
)
