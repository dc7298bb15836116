/*
 * Routes a quote to a message, a voice stream or the pronouncer. Only the voice stream updates the
 * shared loading flag, and it does so through collectResult.
 */
package collections.ui

import app.collection.Pronouncer
import app.resources.StringRes
import app.view.components.QuoteEvent
import app.voice.quote.QuoteVoiceSource
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.VoicePlayer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

// Plays the quote through the voice source when available, otherwise falls back to the local pronouncer.
suspend fun shareQuoteFlow(kind: Int, context: android.content.Context, event: QuoteEvent, state: androidx.compose.runtime.MutableState<Boolean>) {
    // A kind of zero only posts StringRes.t1 and plays nothing.
    if (kind == 0) {
        val message = context.getString(StringRes.t1)
        InAppMessageManager.postMessage(message)
    } else {
        if (VoicePlayer.isFactsVoiceAvailable()) {
            val source = QuoteVoiceSource()
            // collect() suspends this function until the voice flow completes. Each emitted
            // ResultState updates the loading flag through collectResult.
            source.voiceFor(event.quote.toUserQuote())
                .onEach { result ->
                    collectResult(result, context, state)
                }
                .collect()
        } else {
            // This path never touches state, so the loading flag keeps whatever value it already
            // had.
            val pronouncer = Pronouncer()
            pronouncer.pronounce(event.quote.toUserQuote())
        }
    }
}
