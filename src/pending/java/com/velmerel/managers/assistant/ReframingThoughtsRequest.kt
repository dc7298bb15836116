package com.velmerel.managers.assistant

import androidx.annotation.Keep
import ui.c_2

/**
 * parameters is tagged "custom_parameters"; temperature and stream keep their names.
 */
@Keep
internal data class ReframingThoughtsRequest(
    val temperature: Double,
    @c_2(value = "model_name") val modelName: String,
    @c_2(value = "custom_parameters") val parameters: ReframingThoughtsParameters,
    val stream: Boolean,
)
