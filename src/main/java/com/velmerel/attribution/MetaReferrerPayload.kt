/*
 * Gson-mapped Meta referrer entry. Provider and raw install referrer are required; the
 * click-through flag and timestamp may be null.
 */
package com.velmerel.attribution

import com.google.gson.annotations.SerializedName

data class MetaReferrerPayload(
    @SerializedName("provider") private val provider: String,
    @SerializedName("install_referrer") private val installReferrer: String,
    @SerializedName("is_ct") val isClickThrough: Int?,
    @SerializedName("actual_timestamp") val actualTimestamp: Long?,
)
