/*
 * Custom parameters for a reframing request. Gson's SerializedName maps the Kotlin names to
 * snake_case JSON keys, and gender may be null.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class ReframingThoughtsParameters(
    @SerializedName("user_context") val userContext: String,
    @SerializedName("quotes_count") val quotesCount: Int,
    val gender: String?,
    @SerializedName("muted_words") val mutedWords: List<String>,
)
