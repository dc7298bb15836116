/*
 * Response payload read by Gson from snake_case keys. Of its fields, only the audio URL is exposed
 * to callers, through getAudioUrl.
 */
package com.velmerel.voices.datasource

import com.google.gson.annotations.SerializedName

data class VoicesResponseBody(@SerializedName("voice_id") private val voiceId: String,
                              @SerializedName("audios") private val voices : List<Any>,
                              @SerializedName("audio_url") private val audioUrl: String,
                              @SerializedName("exists") private val exists : Boolean) {
    fun getAudioUrl() = audioUrl
}
