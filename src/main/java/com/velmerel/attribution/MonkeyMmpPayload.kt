package com.velmerel.attribution

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * distinctId and installTs are nullable, so either may be absent; platform falls back to "android"
 * when not passed.
 */
data class MonkeyMmpPayload(
    @JsonFieldName("install_id")
    private val installId: String,

    @JsonFieldName("app_id")
    private val appId: Int,

    @JsonFieldName("platform")
    private val platform: String = "android",

    @JsonFieldName("environment")
    private val environment: String,

    @JsonFieldName("distinct_id")
    private val distinctId: String?,

    @JsonFieldName("install_ts")
    private val installTs: String?,

    @JsonFieldName("android")
    private val android: MonkeyMmpAndroid,

    @JsonFieldName("device")
    private val device: MonkeyMmpDevice
)
