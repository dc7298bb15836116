/*
 * Looks up a quote's voice audio and plays it, resolving voices in the repository first when the
 * lookup returns null. shareQuoteFlow reports progress as ResultState values, while shareQuote
 * only ensures voices are resolved and returns a Result.
 */
package app.voice.quote

import app.utils.toResultOrException as successOrException
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.VoicePlayer
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import voices.VoicesRepository

class QuoteVoiceSharer(
    private val voiceManager: VoicePlayer = VoicePlayer,
    private val voicesRepository: VoicesRepository = VoicesRepository(),
) {
    /**
     * The flow is cold: each collection repeats the lookups and playback.
     */
    fun shareQuoteFlow(quote: UserQuote): Flow<ResultState> =
        flow {
            // The first lookup passes a fixed second argument; a non-null uri plays at once and
            // emits Success without any Loading.
            val uri = voicesRepository.loadQuoteVoice(quote, "OOk3INdXVLRmSaQoAX9D")
            val isPresent = uri != null
            uri?.let {
                voiceManager.playAudio(AppContextHolder.getContext(), it)
                emit(ResultState.Success)
            }
            // Otherwise the flow emits Loading, resolves voices, then looks up again with the
            // default voice argument. A failed lookup emits Error instead of throwing.
            if (!isPresent) {
                emit(ResultState.Loading)
                voicesRepository.resolveVoices(quotes = arrayOf(quote))
                // Result has exactly one of onSuccess or onFailure run, so after Loading the
                // collector sees either Success or Error. Both are inline, which lets emit be
                // called inside them.
                val result = voicesRepository.loadQuoteVoice(quote).successOrException()
                result.onSuccess {
                    voiceManager.playAudio(AppContextHolder.getContext(), it)
                    emit(ResultState.Success)
                }
                result.onFailure {
                    emit(ResultState.Error)
                }
            }
        }

    /**
     * Nothing is played here. A voice found on the first lookup gives Success without resolving;
     * any exception from the lookup or from resolving becomes a Failure instead of propagating.
     */
    suspend fun shareQuote(quote: UserQuote): Result<Unit> =
        runCatching {
            if (voicesRepository.loadQuoteVoice(quote) == null) {
                voicesRepository.resolveVoices(quotes = arrayOf(quote))
            }
        }
}
