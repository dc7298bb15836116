/*
 * Supplies voice lookups and playback: fixed keys for each language, the selectable voices built
 * from localized string resources, a readiness check based on the sound settings, and an analytics
 * helper for voice events. Playback goes through one shared MediaPlayer field. Each play call
 * stops and releases the previous player before it creates and starts a new one, so a new clip
 * replaces the one playing. playVoiceAudio also does nothing when the selected voice is
 * "no_voice".
 */
package com.velmerel.managers

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import app.model.Voice
import app.resources.StringRes
import app.utils.logError
import kotlin.properties.Delegates

object VoicePlayer {

    fun getVoiceKey(): String {
        val activeLanguage = SettingsManager.getLanguage()
        // The language-specific key is looked up, but a fixed voice key is returned
        getVoiceKeyForLanguage(activeLanguage)
        return "OOk3INdXVLRmSaQoAX9D"
    }

    fun getVoiceKeyForLanguage(language: String): String {
        // Any language not listed, for example "it", gets the same key as "en".
        return when(language) {
            "en" -> "ED42pF7eL0Ra2a7LdlOv"
            "es" -> "43h7ymOnaaYdWr3dRbsS"
            "pt" -> "WFSxKvz27RguNRD3Phoq"
            "fr" -> "aQROLel5sQbj1vuIVi6B"
            "de" -> "RT0Ws4wraMnx4S5vInNL"
            else -> "ED42pF7eL0Ra2a7LdlOv"
        }
    }

    /**
     * Names and accents are resolved through the given context. Only the first entry passes true
     * as its last argument.
     */
    fun getVoices(context: Context) = listOf(
        Voice("ED42pF7eL0Ra2a7LdlOv", context.getString(StringRes.voice1Name), context.getString(StringRes.voice1Accent), "Male", true),
        Voice("tjaf42xLLWP9idK3u0Vt", context.getString(StringRes.voice2Name), context.getString(StringRes.voice2Accent), "Female", false),
        Voice("ZF6FPAbjXT4488VcRRnw", context.getString(StringRes.voice3Name), context.getString(StringRes.voice3Accent), "Female", false),
        Voice("j9jfwdrw7BRfcR43Qohk", context.getString(StringRes.voice4Name), context.getString(StringRes.voice4Accent), "Male", false),
        Voice("WLKp2jV6nrS8aMkPPDRO", context.getString(StringRes.voice5Name), context.getString(StringRes.voice5Accent), "Male", false),
        Voice("NihRgaLj2HWAjvZ5XNxl", context.getString(StringRes.voice6Name), context.getString(StringRes.voice6Accent), "Female", false)
    )

    fun isVoiceEnabled() = false

    /**
     * All three conditions must hold: with a device volume of 0.5 and a quote volume of 0, the
     * result is false.
     */
    fun isVoiceReady(): Boolean =
        SettingsManager.deviceSoundVolume > 0f &&
                SettingsManager.quoteSoundVolume > 0f &&
                SettingsManager.selectedAiVoice != "no_voice"

    fun isFactsVoiceAvailable(): Boolean = listOf("vocabulary", "silbo").contains("facts")

    /**
     * The event carries the voice's name, accent and gender as properties.
     */
    fun logVoiceEvent(event: String, voice: Voice) {
        AnalyticsManager.registerAction(event,
            mapOf(
                "Voice" to voice.name,
                "Voice Accent" to voice.accent,
                "Voice Gender" to voice.gender
            )
        )
    }

    private var mediaPlayer: MediaPlayer? = null
    private var appContext: Context by Delegates.notNull()

    fun playAudio(context: Context, uri: Uri?) {
        if (uri == null) return
        try {
            // The old player is stopped and released before a new one is made, freeing its
            // resources and ending its sound.
            mediaPlayer?.apply { stop(); release() }
            // The field is cleared first, so if create fails it does not keep pointing at the
            // released player.
            mediaPlayer = null
            mediaPlayer = MediaPlayer.create(context, uri).apply { start() }
        } catch (e: Exception) {
            e.printStackTrace()
            logError(e)
        }
    }

    fun playVoiceAudio(context: Context, uri: Uri?) {
        // Unlike playAudio, this also returns early when the user has chosen "no_voice".
        if (uri == null || SettingsManager.selectedAiVoice == "no_voice") return
        try {
            mediaPlayer?.apply { stop(); release() }
            mediaPlayer = null
            mediaPlayer = MediaPlayer.create(context, uri).apply { start() }
        } catch (e: Exception) {
            e.printStackTrace()
            logError(e)
        }
    }

    fun isEnabled() = isVoiceEnabled()
}
