/*
 * Speaks a quote aloud through the injected text-to-speech manager, after logging an analytics
 * action that carries the spoken text and its origin.
 */
package app.collection

import app.utils.filterNonNullValues
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.UserQuote

class Pronouncer(
    private val textToSpeechManager: TextToSpeechManager = TextToSpeechManager
) {

    fun pronounce(quote: UserQuote, origin: String? = null) {

        val withLatin = listOf("vocabulary", "silbo").contains("facts")

        // When withLatin holds, the spoken text is the word of the quote QuoteHelper builds at
        // index 0 with secured off; otherwise it is the quote's share format.
        val word = if (withLatin)
            QuoteHelper.buildQuote(0, quote.toRenderQuoteFormat(), secured = false).word
        else quote.toShareFormat()

        AnalyticsManager.registerAction(
            if (listOf("vocabulary", "silbo").contains("facts")) "Pronounce Touched" else "Share - Pronounce Touched",
            mapOf("Word" to word, "Origin" to origin).filterNonNullValues()
        )

        // Speech starts only after the analytics call has returned.
        textToSpeechManager.speak(word)

    }

}
