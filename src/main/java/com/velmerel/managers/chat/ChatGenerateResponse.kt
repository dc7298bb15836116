package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The content API's answer with a generated Bible chat answer; the same body as [ChatChatResponse].
 */
@Keep
internal data class ChatGenerateResponse(
    @SerializedName("intro") val intro: String?,
    @SerializedName("response") val response: String?,
    @SerializedName("verse_reference") val verseReference: String?,
    @SerializedName("response_type") val responseType: String?,
    @SerializedName("options") val options: List<ChatChatResponse.Option>?,
    @SerializedName("prompt_used") val prompt: String?,
)
