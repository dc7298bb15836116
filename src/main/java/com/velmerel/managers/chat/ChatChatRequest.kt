/*
 * Gson request body for a chat call with snake_case JSON names; @Keep stops shrinking from
 * removing or renaming it, and the optional fields default to null.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class ChatChatRequest(
    @SerializedName("user_input") val userInput: String,
    @SerializedName("last_message") val lastMessage: String? = null,
    @SerializedName("current_state") val currentState: String? = null,
    @SerializedName("banned_reference") val bannedReference: String? = null,
)
