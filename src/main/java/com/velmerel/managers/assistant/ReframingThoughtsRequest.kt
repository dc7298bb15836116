/*
 * Top-level reframing request for Gson: the temperature, model name and stream flag, with the
 * parameters nested under "custom_parameters".
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class ReframingThoughtsRequest(
    val temperature: Double,
    @SerializedName(value = "model_name") val modelName: String,
    @SerializedName(value = "custom_parameters") val parameters: ReframingThoughtsParameters,
    val stream: Boolean,
)
