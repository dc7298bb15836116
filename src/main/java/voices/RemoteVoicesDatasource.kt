package voices

import app.auth.LoginPreferences
import com.velmerel.managers.SettingsManager
import com.velmerel.voices.datasource.VoicesRequestBody
import com.velmerel.voices.datasource.VoicesResponseBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * The voices service: asks it to read a quote with a voice ([requestVoice]) and downloads the
 * audio it answers with. The audio address of each requested quote is kept, so a later
 * [downloadVoice] of the same quote needs no new request.
 */
class RemoteVoicesDatasource(
    private val api: VoicesApi,
    private val client: OkHttpClient = OkHttpClient(),
) {
    private val audioUrls = ConcurrentHashMap<String, String>()

    /** Downloads the audio already known for the quote; fails when none was requested yet. */
    fun downloadVoice(quoteId: String): Result<InputStream> {
        val url = audioUrls[quoteId]
            ?: return Result.failure(NoSuchElementException("No voice audio known for quote $quoteId"))
        return downloadAudio(quoteId, url)
    }

    /** Asks the service for the quote read by the voice; null when it answers with no body. */
    suspend fun requestVoice(voiceKey: String, quoteId: String, quote: String): VoicesResponseBody? {
        val response = api.postVoice(
            app = "facts",
            language = SettingsManager.language,
            voiceProvider = "elevenlabs",
            voiceId = voiceKey,
            body = VoicesRequestBody(
                userId = LoginPreferences.supabaseUserId?.toString().orEmpty(),
                origin = "android",
                quotes = listOf(quote),
                quotesIds = listOf(quoteId),
                name = voiceKey,
                language = SettingsManager.language,
            ),
        )
        if (!response.isSuccessful) throw IllegalStateException("Voice request failed: ${response.code()}")
        return response.body()?.also { audioUrls[quoteId] = it.getAudioUrl() }
    }

    /** Downloads the audio at the address; the stream is the caller's to close. */
    fun downloadAudio(quoteId: String, audioUrl: String): Result<InputStream> = runCatching {
        val response = client.newCall(Request.Builder().url(audioUrl).build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IllegalStateException("Voice download of $quoteId failed: ${response.code}")
        }
        audioUrls[quoteId] = audioUrl
        response.body!!.byteStream()
    }
}
