/*
 * Gson-mapped device description: model, OS, language and country, each nullable and serialized
 * under short keys.
 */
package com.velmerel.attribution

import com.google.gson.annotations.SerializedName

data class MonkeyMmpDevice(
    @SerializedName("model") private val model: String?,
    @SerializedName("os") private val os: String?,
    @SerializedName("lang") private val lang: String?,
    @SerializedName("country") private val country: String?,
)
