package com.velmerel.managers.sync.models

import com.google.gson.annotations.SerializedName

/**
 * The device a batch of events comes from.
 */
class Device(
    @SerializedName("id") val id: String,
    @SerializedName("platform") val platform: String = "android"
)
