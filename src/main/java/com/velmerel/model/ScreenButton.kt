/*
 * Serializable button: a title plus a selection-required flag, false by default.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ScreenButton(
    val title: String,
    val requiresSelection: Boolean = false
)
