/*
 * Wraps one process-wide TextToSpeech engine. initialize stores the context and creates the
 * engine, whose callback later sets the speech rate, the settings language and the saved voice,
 * then sets the initialized flag. speak, refreshLanguage and availableVoices check that flag. stop
 * does not, so it needs initialize to have run first, because the notNull delegate throws until it
 * is assigned.
 */
package com.velmerel.managers

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import kotlin.properties.Delegates

object TextToSpeechManager {
    private var context: Context by Delegates.notNull()

    private var textToSpeech: TextToSpeech by Delegates.notNull()

    private var initialized = false
    val isInitialized: Boolean get() = initialized

    private fun onInit(status: Int) {
        // A failed init leaves initialized false, so the engine stays unused until initialize is
        // called again.
        if (status == TextToSpeech.SUCCESS) {
            initialized = true
            textToSpeech.setSpeechRate(0.85f)
            textToSpeech.setLanguage(LanguageManager.toLocale(SettingsManager.language))
            setVoiceByName(SettingsManager.selectedTtsVoice)
        }
        logStatus(status, "init")
    }

    private fun logStatus(status: Int, message: String) {
    }

    // Only voices for the current language that need a network connection
    val availableVoices: List<Voice>
        get() {
            if (!initialized) return emptyList()
            @Suppress("USELESS_CAST")
            return (textToSpeech.voices as Set<Voice>?)
                .orEmpty()
                .filter { voice -> voice.locale.language == SettingsManager.language }
                .filter { voice -> voice.isNetworkConnectionRequired }
        }

    fun initialize(context: Context) {
        TextToSpeechManager.context = context
        // The callback runs later, once the engine has bound. Until then initialized stays false,
        // and speak, refreshLanguage and availableVoices do nothing or return nothing.
        textToSpeech = TextToSpeech(TextToSpeechManager.context) { status -> onInit(status) }
    }

    fun setVoiceByName(name: String) {
        if (name.isEmpty()) return
        // An unknown name, or a call before init succeeds, matches no voice and keeps the current
        // one.
        availableVoices.firstOrNull { it.name == name }?.let { textToSpeech.setVoice(it) }
    }

    fun speak(text: String) {
        if (!initialized) return
        // QUEUE_FLUSH drops whatever is being spoken or queued and starts the new text at once.
        logStatus(textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, Bundle.EMPTY, null), "speech")
    }

    fun stop() {
        textToSpeech.stop()
    }

    fun refreshLanguage() {
        if (!initialized) return
        val locale = LanguageManager.toLocale(SettingsManager.language)
        // If the language is unsupported, the previously set language stays.
        if (textToSpeech.isLanguageAvailable(locale) != TextToSpeech.LANG_NOT_SUPPORTED) {
            textToSpeech.setLanguage(LanguageManager.toLocale(SettingsManager.language))
        }
    }
}
