package app.voice.quote

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.VoicePlayer
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.utils.toResultOrException as toResult
import voices.VoicesRepository

/**
 * Plays the voice of a specific UserQuote and reports the progress as a flow of states.
 *
 * When no voice is available yet, the voice is resolved first and then looked up again.
 */
class QuoteVoiceSource(
    private val voiceManager: VoicePlayer = VoicePlayer,
    private val voicesRepository: VoicesRepository = VoicesRepository(),
) {

    /**
     * A stored voice plays at once and emits only Success; Loading is emitted only when the voice
     * must be resolved first.
     */
    fun voiceFor(quote: UserQuote): Flow<ResultState> = flow {
        voicesRepository.loadQuoteVoice(quote)?.let { uri ->
            voiceManager.playVoiceAudio(AppContextHolder.getContext(), uri)
            emit(ResultState.Success)
            return@flow
        }

        emit(ResultState.Loading)
        voicesRepository.resolveVoices(quotes = arrayOf(quote))

        // The lookup is repeated after resolving; a failed result emits Error and nothing plays.
        voicesRepository.loadQuoteVoice(quote).toResult()
            .onSuccess { uri ->
                voiceManager.playVoiceAudio(AppContextHolder.getContext(), uri)
                emit(ResultState.Success)
            }
            .onFailure { emit(ResultState.Error) }
    }
}
