package com.velmerel.managers.chat

import androidx.annotation.Keep
import ui.c_2

/**
 * Only userInput is required; the other fields default to null.
 */
@Keep
internal data class ChatChatRequest(
    @c_2("user_input") val userInput: String,
    @c_2("last_message") val lastMessage: String? = null,
    @c_2("current_state") val currentState: String? = null,
    @c_2("banned_reference") val bannedReference: String? = null,
)
