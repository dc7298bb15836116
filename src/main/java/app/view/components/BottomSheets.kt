/*
 * Small suspend actions used around a bottom sheet: hiding a sheet and then running a callback,
 * running a callback directly, logging a view event to analytics, and loading a quote's voice.
 * VoiceQuoteLoader collects a flow of ResultState from QuoteVoiceSource and, through its handler,
 * writes a source key into the caller's MutableState.
 */
package app.view.components

import androidx.compose.runtime.MutableState
import app.voice.quote.QuoteVoiceSource
import app.voice.quote.ResultState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

internal class DelayedRun {
    /**
     * The callback runs only after the sheet has finished hiding.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    suspend fun invoke(timer: SheetState, callback: () -> Unit) {
        // If this hide is cancelled, the exception propagates and the callback is skipped.
        timer.hide()
        callback()
    }
}

internal class InvokeCallback {
    suspend fun invoke(callback: () -> Unit) {
        callback()
    }
}

internal class BottomSheetViewed {
    suspend fun invoke() {
        // The event name and type are fixed, so every call logs the same Wallpaper event.
        AnalyticsManager.registerAction("Bottom Sheet - Viewed", mapOf("type" to "Wallpaper"))
    }
}

internal class VoiceQuoteLoader {
    suspend fun invoke(userQuote: UserQuote, quote: Quote, state: MutableState<String>) {
        // Collection suspends until the flow completes, so the state may be written more than once
        // per call.
        QuoteVoiceSource()
            .voiceFor(userQuote)
            .collect(VoiceResultHandler(quote, state))
    }

    private class VoiceResultHandler(
        private val quote: Quote,
        private val state: MutableState<String>
    ) : FlowCollector<ResultState> {
        override suspend fun emit(value: ResultState) {
            // Only Ready and Unavailable change the state; any other result leaves its previous
            // value in place.
            when (value) {
                is ResultState.Ready -> setPlayerSource(
                    state,
                    "wordinfo.voice.ai"
                )

                // Falls back to text-to-speech when the AI voice is not available
                is ResultState.Unavailable -> {
                    // Speaks the quote's word before the state switches to the text-to-speech
                    // source.
                    TextToSpeechManager.speak(quote.word)
                    setPlayerSource(state, "wordinfo.voice.tts")
                }

                else -> {}
            }
        }
    }
}

private fun setPlayerSource(state: MutableState<String>, source: String) {
    state.value = source
}
