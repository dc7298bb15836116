package com.velmerel.managers.chat

import androidx.annotation.Keep
import ui.c_2

/**
 * Every field except options is nullable; options is declared non-null.
 */
@Keep
internal data class ChatChatResponse(
    @c_2("intro") val intro: String?,
    @c_2("response") val response: String?,
    @c_2("verse_reference") val verseReference: String?,
    @c_2("response_type") val responseType: String?,
    @c_2("options") val options: List<Option>,
    @c_2("prompt_used") val prompt: String?,
) {
    /**
     * Annotated separately from the outer class.
     */
    @Keep
    internal data class Option(
        @c_2("id") val id: String,
        @c_2("label") val label: String,
        @c_2("trigger") val trigger: String,
        @c_2("input_type") val inputType: String,
    )
}
