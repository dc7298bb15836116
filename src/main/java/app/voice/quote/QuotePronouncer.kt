/*
 * Speaks a quote through the text-to-speech manager after recording an analytics action, and stops
 * speech on request. The spoken text and event name come from comparing fixed literals.
 */
package app.voice.quote

import app.utils.filterNonNullValues
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.UserQuote

class QuotePronouncer(
    private val textToSpeechManager: TextToSpeechManager = TextToSpeechManager,
) {
    fun pronounce(
        quote: UserQuote,
        origin: String? = null,
    ) {
        // "facts" is not in the list, so the else branch runs: the spoken word is
        // quote.toShareFormat() and the event is "Share - Pronounce Touched".
        val word =
            if ("facts" in listOf("vocabulary", "silbo")) {
                QuoteHelper.buildQuote(0, quote.toRenderQuoteFormat(), false).word
            } else {
                quote.toShareFormat()
            }
        val eventText =
            if ("facts" in listOf("vocabulary", "silbo")) {
                "Pronounce Touched"
            } else {
                "Share - Pronounce Touched"
            }
        // Logging runs before speaking, so the action is recorded even if speak throws.
        AnalyticsManager.registerAction(
            eventText,
            mapOf(
                "Word" to word,
                "Origin" to origin,
            ).filterNonNullValues(),
        )
        textToSpeechManager.speak(word)
    }

    fun stop() {
        textToSpeechManager.stop()
    }
}
