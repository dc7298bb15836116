package com.velmerel.attribution

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * platform defaults to "android"; playReferrer may be null, while metaReferrers is non-null but
 * may be empty.
 */
data class InstallAttributionRequest(
    @JsonFieldName("user_id") val userId: String,
    @JsonFieldName("package_name") private val packageName: String,
    @JsonFieldName("app_version") private val appVersion: String,
    @JsonFieldName("platform") private val platform: String = "android",
    @JsonFieldName("play_referrer") val playReferrer: PlayReferrerPayload?,
    @JsonFieldName("meta_referrers") val metaReferrers: List<MetaReferrerPayload>,
)
