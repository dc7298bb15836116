/*
 * Gson-mapped chat response: a nullable intro, response text, verse reference and response type, a
 * non-null list of options, and prompt_used, which is mapped to the prompt property.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class ChatChatResponse(
    @SerializedName("intro") val intro: String?,
    @SerializedName("response") val response: String?,
    @SerializedName("verse_reference") val verseReference: String?,
    @SerializedName("response_type") val responseType: String?,
    @SerializedName("options") val options: List<Option>,
    @SerializedName("prompt_used") val prompt: String?,
) {
    /**
     * Each option has a non-null id, label, trigger and input type, read from snake_case JSON
     * names.
     */
    @Keep
    internal data class Option(
        @SerializedName("id") val id: String,
        @SerializedName("label") val label: String,
        @SerializedName("trigger") val trigger: String,
        @SerializedName("input_type") val inputType: String,
    )
}
