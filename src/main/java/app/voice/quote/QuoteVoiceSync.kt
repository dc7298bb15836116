/*
 * Requests voices only for quotes that need them: nothing happens while the selected AI voice is
 * "no_voice", and otherwise quotes outside raltaTorManager with no stored voice are sent to
 * resolveVoices in one call.
 */
package app.voice.quote

import com.velmerel.managers.AppSettings
import com.velmerel.managers.RaltaTorManager
import com.velmerel.model.UserQuote
import voices.VoicesRepository

class QuoteVoiceSync(
    private val raltaTorManager: RaltaTorManager = RaltaTorManager.instance,
    private val voicesRepository: VoicesRepository = VoicesRepository(),
    private val settingsManager: AppSettings = AppSettings,
) {

    suspend fun syncVoices(quotes: List<UserQuote>) {
        if (settingsManager.getSelectedAiVoice() == "no_voice") {
            return
        }
        // Quotes found in raltaTorManager are left out; only the rest get voices.
        val generatedQuotes = quotes.filter { quote ->
            !raltaTorManager.hasQuote(quote)
        }
        // A voice counts as missing when loadQuoteVoice returns null for that quote.
        val missingVoices = generatedQuotes.filter { quote ->
            voicesRepository.loadQuoteVoice(quote) == null
        }
        voicesRepository.resolveVoices(quotes = missingVoices.toTypedArray())
    }
}
