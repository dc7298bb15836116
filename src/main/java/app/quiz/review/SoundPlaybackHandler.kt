/*
 * Plays one quote's voice. It stops with a message when soundAvailability is 0, streams voice
 * states into the screen's loading flag when the voice player supports that, and falls back to
 * Pronouncer otherwise.
 */
package app.quiz.review

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.VoicePlayer
import com.velmerel.model.UserQuote
import app.resources.StringRes
import app.collection.Pronouncer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import app.voice.quote.QuoteVoiceSource

internal class SoundPlaybackHandler(
    val soundAvailability: Int,
    val context: Context,
    val quote: UserQuote,
    val isContentPlaying: MutableState<Boolean>,
) {
    /**
     * Suspends until the voice flow completes, so the launching coroutine lasts as long as voice
     * states keep arriving.
     */
    suspend fun run() {
        // Nothing can be played; only a message is shown
        if (soundAvailability == 0) {
            val message = context.getString(StringRes.voice_unavailable)
            InAppMessageManager.postMessage(message)
            return
        }

        if (VoicePlayer.isFactsVoiceAvailable()) {
            val collector = TranscriptionStateCollector(context, isContentPlaying)
            // Every emitted ResultState is handed to the collector, which toggles isContentPlaying
            // and reports errors; collect() only drives the flow.
            QuoteVoiceSource()
                .voiceFor(quote)
                .onEach { collector.emit(it) }
                .collect()
        } else {
            // Fallback pronunciation using Pronouncer
            Pronouncer().pronounce(quote)
        }
    }
}
