/*
 * Handles a quote's voice action. Action 0 posts an unavailable message, and any other value
 * speaks the quote. When fact voice is available, it collects the voice flow and mirrors its
 * loading state into the caller's MutableState. On an error it clears that flag and posts an error
 * message. Otherwise it hands the quote to Pronouncer.
 */
package app.favorites3

import android.content.Context
import androidx.compose.runtime.MutableState
import app.collection.Pronouncer
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.VoicePlayer
import app.view.components.QuoteEvent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import app.resources.StringRes
import app.voice.quote.QuoteVoiceSource
import app.voice.quote.ResultState

private suspend fun quoteAction(
    action: Int,
    context: Context,
    event: QuoteEvent,
    loadingState: MutableState<Boolean>
) {
    when (action) {
        0 -> InAppMessageManager.postMessage(context.getString(StringRes.actionUnavailableMessage))
        else -> {
            if (VoicePlayer.isFactsVoiceAvailable()) {
                // collect() suspends this function until the voice flow completes. Any result
                // other than Loading or Error clears the flag.
                QuoteVoiceSource()
                    .voiceFor(event.quote.toUserQuote())
                    .onEach { result ->
                        when (result) {
                            is ResultState.Loading -> loadingState.updateFlag(true)
                            is ResultState.Error -> {
                                loadingState.updateFlag(false)
                                InAppMessageManager.postMessage(context.getString(StringRes.voiceErrorMessage))
                            }

                            else -> loadingState.updateFlag(false)
                        }
                    }
                    .collect()
            } else {
                Pronouncer().pronounce(event.quote.toUserQuote())
            }
        }
    }
}

private fun MutableState<Boolean>.updateFlag(value: Boolean) {
    this.value = value
}
