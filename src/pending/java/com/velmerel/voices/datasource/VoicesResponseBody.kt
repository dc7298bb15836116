package com.velmerel.voices.datasource

import ui.c_2

/**
 * Only audioUrl has an accessor. The other fields are private and unread here.
 */
data class VoicesResponseBody(@c_2("voice_id") private val voiceId: String,
                              @c_2("audios") private val voices : List<Any>,
                              @c_2("audio_url") private val audioUrl: String,
                              @c_2("exists") private val exists : Boolean) {
    fun getAudioUrl() = audioUrl
}
