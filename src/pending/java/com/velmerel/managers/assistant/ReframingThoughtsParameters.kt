package com.velmerel.managers.assistant

import androidx.annotation.Keep
import ui.c_2

@Keep
internal data class ReframingThoughtsParameters(
    @c_2("user_context") val userContext: String,
    @c_2("quotes_count") val quotesCount: Int,
    val gender: String?,
    @c_2("muted_words") val mutedWords: List<String>,
)
