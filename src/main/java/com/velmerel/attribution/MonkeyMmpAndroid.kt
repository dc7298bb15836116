/*
 * Gson-mapped pair of optional Play and Meta referrer payloads, each serialized under its own key.
 */
package com.velmerel.attribution

import com.google.gson.annotations.SerializedName

data class MonkeyMmpAndroid(
    @SerializedName("play_referrer") private val playReferrer: PlayReferrerPayload?,
    @SerializedName("meta_referrer") private val metaReferrer: MetaReferrerPayload?,
)
