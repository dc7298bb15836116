package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The content API's answer with the Bible chat intro: the greeting and the first chips.
 */
@Keep
internal data class ChatIntroResponse(
    @SerializedName("intro") val intro: String?,
    @SerializedName("options") val options: List<ChatChatResponse.Option>?,
)
