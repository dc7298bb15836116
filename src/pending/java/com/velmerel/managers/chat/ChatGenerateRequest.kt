package com.velmerel.managers.chat

import androidx.annotation.Keep
import ui.c_2

/**
 * Only metaPromptTrigger is required; the other fields default to null.
 */
@Keep
internal data class ChatGenerateRequest(
    @c_2("meta_prompt_trigger") val metaPromptTrigger: String,
    @c_2("user_input") val userInput: String? = null,
    @c_2("banned_reference") val bannedReference: String? = null,
)
