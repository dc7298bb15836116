/*
 * Gson request body for a generate call: a required meta-prompt trigger, plus optional user input
 * and banned reference that default to null.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class ChatGenerateRequest(
    @SerializedName("meta_prompt_trigger") val metaPromptTrigger: String,
    @SerializedName("user_input") val userInput: String? = null,
    @SerializedName("banned_reference") val bannedReference: String? = null,
)
