package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The content API's answer with the Bible chat suggestions for an intro option.
 */
@Keep
internal data class ChatSuggestionsResponse(
    @SerializedName("intro") val intro: String?,
    @SerializedName("options") val options: List<ChatChatResponse.Option>?,
)
