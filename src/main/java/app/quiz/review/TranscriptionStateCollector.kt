/*
 * Turns voice ResultState values into the screen's loading flag and an error message.
 * SoundPlaybackHandler feeds it each state its voice flow emits.
 */
package app.quiz.review

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.managers.InAppMessageManager
import app.resources.StringRes
import kotlinx.coroutines.flow.FlowCollector
import app.voice.quote.ResultState

internal class TranscriptionStateCollector(
    val context: Context,
    val isContentPlaying: MutableState<Boolean>,
) : FlowCollector<ResultState> {

    // Mirrors the voice loading state into the screen's loading flag
    private fun handleState(state: ResultState) {
        // Only Loading sets the flag; Error and every other state clear it, so the loading dialog
        // closes as soon as loading ends.
        when (state) {
            is ResultState.Loading -> isContentPlaying.value = true
            is ResultState.Error -> {
                isContentPlaying.value = false
                val message = context.getString(StringRes.voice_error)
                InAppMessageManager.postMessage(message) // Show error message
            }
            else -> isContentPlaying.value = false
        }
    }

    /**
     * Delegates straight to handleState, keeping no state between emissions.
     */
    override suspend fun emit(value: ResultState) {
        handleState(value)
    }
}
