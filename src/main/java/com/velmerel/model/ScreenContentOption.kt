package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * One answer of a dynamic onboarding screen. An open-text option asks for the user's own words; a
 * pinned option keeps its place when the options are shuffled.
 */
@Serializable
@Keep
data class ScreenContentOption(
    val id: String,
    val text: String,
    val openText: Boolean = false,
    val openTextPlaceholder: String? = null,
    val pinned: Boolean = false,
)
