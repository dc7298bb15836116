/*
 * Keeps AI voice audio for quotes on disk and fills in what is missing from the remote source. For
 * each quote with no stored audio under the voice key, resolveVoices tries a direct download. If
 * that fails, it requests the voice and downloads the audio URL it returns, then saves the stream.
 * Each quote's failure is logged and discarded, so the remaining quotes still run.
 */
package voices

import app.utils.logFailure
import app.utils.successOrUnit
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import voices.DiskVoicesDatasource
import voices.RemoteVoicesDatasource

class VoicesRepository(
    private val diskDatasource: DiskVoicesDatasource =
        AppContextHolder.dependencies[DiskVoicesDatasource::class]?.value as DiskVoicesDatasource,
    private val remoteDatasource: RemoteVoicesDatasource =
        AppContextHolder.dependencies[RemoteVoicesDatasource::class]?.value as RemoteVoicesDatasource,
    private val settingsManager: SettingsManager = SettingsManager
) {

    /**
     * This reads only from disk, and the default key is the currently selected voice, read at each
     * call.
     */
    suspend fun loadQuoteVoice(
        quote: UserQuote,
        voiceKey: String = settingsManager.selectedAiVoice
    ) = diskDatasource.getVoice(quote.id, voiceKey)

    suspend fun resolveVoices(
        voiceKey: String = settingsManager.selectedAiVoice,
        quotes: Array<UserQuote>
    ) {
        // The "no_voice" key means no audio is wanted, so nothing is checked or downloaded.
        val isNoVoice = voiceKey == "no_voice"
        if (isNoVoice) return

        val missingQuotes = quotes.filter { quote ->
            diskDatasource.getVoice(quote.id, voiceKey) == null
        }

        // Quotes are resolved one after another, each suspending until its download and save
        // finish.
        missingQuotes.forEach { quote ->
            val downloaded = remoteDatasource.downloadVoice(quote.id)
            // When the direct download fails, request the voice and download its audio instead
            val resolvedVoice = downloaded.exceptionOrNull()?.let { downloadError ->
                runCatching {
                    // A null body rethrows the direct-download error, so that is the failure
                    // logged. If the direct download succeeded, exceptionOrNull is null and the
                    // elvis below keeps that success.
                    val body = remoteDatasource.requestVoice(voiceKey, quote.id, quote.quote)
                        ?: throw downloadError
                    remoteDatasource.downloadAudio(quote.id, body.getAudioUrl()).getOrThrow()
                }
            } ?: downloaded

            // mapCatching turns a save error into a failure too, so save errors reach the same
            // log-and-discard path.
            resolvedVoice
                .mapCatching { stream ->
                    diskDatasource.saveVoice(quote.id, voiceKey, stream)
                    Unit
                }
                .logFailure()
                .successOrUnit()
        }
    }

    companion object
}
