/*
 * Gson-mapped install attribution request carrying user, package and app version, a platform
 * defaulting to "android", an optional Play referrer and any Meta referrers.
 */
package com.velmerel.attribution

import com.google.gson.annotations.SerializedName

data class InstallAttributionRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("package_name") private val packageName: String,
    @SerializedName("app_version") private val appVersion: String,
    @SerializedName("platform") private val platform: String = "android",
    @SerializedName("play_referrer") val playReferrer: PlayReferrerPayload?,
    @SerializedName("meta_referrers") val metaReferrers: List<MetaReferrerPayload>,
)
