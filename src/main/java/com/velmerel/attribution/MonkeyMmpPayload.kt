/*
 * Describes an install record that Gson maps to snake_case JSON keys, nesting Android-specific and
 * device details as sub-objects; only the platform field has a default, set to "android".
 */
package com.velmerel.attribution

import com.google.gson.annotations.SerializedName

data class MonkeyMmpPayload(
    @SerializedName("install_id")
    private val installId: String,

    @SerializedName("app_id")
    private val appId: Int,

    @SerializedName("platform")
    private val platform: String = "android",

    @SerializedName("environment")
    private val environment: String,

    @SerializedName("distinct_id")
    private val distinctId: String?,

    @SerializedName("install_ts")
    private val installTs: String?,

    @SerializedName("android")
    private val android: MonkeyMmpAndroid,

    @SerializedName("device")
    private val device: MonkeyMmpDevice
)
