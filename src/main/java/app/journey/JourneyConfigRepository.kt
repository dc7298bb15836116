/*
 * Resolves a JourneyConfig for a language by trying each candidate from languageFallbacks in order
 * and keeping the first text that decodes and passes validate(). The two synchronous loaders read
 * filesDir and bundled assets. downloadJourneyConfig runs on Dispatchers.IO and writes a body to
 * filesDir only after it has parsed, so loadFromCache later reads back only text that was valid
 * when it was downloaded. Each result is tagged with the language it actually came from, which may
 * be "en" rather than the one requested.
 */
package app.journey

import android.content.Context
import app.json.defaultJsonFormat
import app.utils.logDebug
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.StagingFlag
import com.velmerel.managers.VocabularyJourneyPaths
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads the JOURNEY config file (`vocabulary_journey_<lang>.json`) from one of three sources:
 *
 *  1. **Remote** — downloaded on demand from the backend.
 *  2. **Local file** — a previously downloaded copy in `filesDir`.
 *  3. **Bundled asset** — an offline fallback shipped with the APK.
 *
 * Each source tries the requested language first, then falls back to English. A successful remote
 * download is cached in `filesDir`.
 */
class JourneyConfigRepository(
    private val context: Context = AppContextHolder.getContext(),
    client: OkHttpClient = AppContextHolder.getHttpClient(),
) {

    /**
     * newBuilder keeps the shared client's settings but caps every whole call, from connecting to
     * reading the body, at 8 seconds. The shared client itself is left unchanged.
     */
    private val httpClient: OkHttpClient = client.newBuilder().callTimeout(COMMON_REQUEST_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
        .build()

    fun loadFromCache(language: String = AppSettings.getLanguage()): JourneyConfig? =
        languageFallbacks(language).firstNotNullOfOrNull { lang ->
            val file = File(context.filesDir, VocabularyJourneyPaths.getJourneyFilePath(lang))
            // A missing file skips straight to the next candidate language without attempting a
            // read.
            if (!file.exists()) return@firstNotNullOfOrNull null
            // A read failure or an unparsable file also falls through, so a corrupt non-English
            // copy leads to the cached English one.
            runCatching { file.readText() }.getOrNull()
                ?.let { parseJourneyConfig(it, lang) }
        }

    fun loadFromAssets(language: String = AppSettings.getLanguage()): JourneyConfig? =
        languageFallbacks(language).firstNotNullOfOrNull { lang ->
            runCatching {
                // This asset path is built here and does not come from VocabularyJourneyPaths.
                context.assets.open("journey/vocabulary_journey_$lang.json")
                    .use { it.readBytes() }
                    .toString(Charsets.UTF_8)
            }.getOrNull()?.let { parseJourneyConfig(it, lang) }
        }

    /**
     * Fetches the latest JOURNEY config from the backend and caches it locally on success.
     */
    suspend fun downloadJourneyConfig(language: String = AppSettings.getLanguage()): JourneyConfig? =
        withContext(Dispatchers.IO) {
            AnalyticsManager.registerAction(
                action = "App - Download JourneyConfig - Start",
                params = mapOf("timestamp" to System.currentTimeMillis()),
            )
            // Only the latest failure message is kept, and it is reported once in the Error event
            // after every candidate has failed.
            var lastError: String? = null
            for (lang in languageFallbacks(language)) {
                val request = Request.Builder()
                    .url(buildConfigUrl(lang))
                    .addHeader("accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("api-token", EnvironmentFlags.getLabel(StagingFlag.Parameters))
                    .get()
                    .build()

                val body = try {
                    // use closes the response even when check or error throws.
                    val payload = httpClient.newCall(request).execute().use { response ->
                        check(response.isSuccessful) { "HTTP ${response.code} for $lang" }
                        // A non-2xx status or a missing body throws inside the try, so it is
                        // recorded and the next language is tried.
                        response.body?.string() ?: error("empty body for $lang")
                    }
                    payload
                } catch (error: Throwable) {
                    lastError = error.message ?: error.javaClass.simpleName
                    continue
                }

                // A parse or validation failure returns null instead of throwing, so it is handled
                // here separately from network errors.
                val config = parseJourneyConfig(body, lang)
                if (config == null) {
                    lastError = "invalid response for $lang"
                    continue
                }

                // A caching failure is only logged, so the download still succeeds and returns
                // config.
                cacheConfig(lang, body)
                AnalyticsManager.registerAction(
                    action = "App - Download JourneyConfig - End",
                    params = mapOf(
                        "timestamp" to System.currentTimeMillis(),
                        "language" to lang,
                    ),
                )
                // For example, if the requested language fails with HTTP 404 and "en" succeeds,
                // the returned config has language "en" and is cached under the "en" path.
                return@withContext config
            }
            AnalyticsManager.registerAction(
                action = "App - Download JourneyConfig - Error",
                params = mapOf("error" to (lastError ?: "unknown")),
            )
            null
        }

    private fun languageFallbacks(language: String): List<String> {
        val requested = QuoteRepository.apiLanguage(language)
        // If apiLanguage yields "en", the list is just ["en"], so English is never fetched twice.
        // Any other value v gives [v, "en"].
        return if (requested == "en") listOf(requested) else listOf(requested, "en")
    }

    /**
     * Parses and validates [json], then tags the result with [language]; returns null if parsing fails.
     */
    private fun parseJourneyConfig(json: String, language: String): JourneyConfig? = runCatching {
        // Exceptions from decoding or from validate() both become null. apply then tags the
        // validated instance.
        defaultJsonFormat.decodeFromString(JourneyConfig.serializer(), json).validate()
    }.getOrNull()?.apply { this.language = language }

    private fun cacheConfig(language: String, json: String) {
        runCatching {
            val file = File(context.filesDir, VocabularyJourneyPaths.getJourneyFilePath(language))
            // Creates any missing parent directories the relative path names before writeText.
            file.parentFile?.mkdirs()
            file.writeText(json)
        }.onFailure { logDebug("JourneyConfig", "Could not cache the journey config: ${it.message}") }
    }

    /**
     * The same StagingFlag entry supplies the base URL through getDescription and the api-token
     * header through getLabel.
     */
    private fun buildConfigUrl(language: String): String =
        "${EnvironmentFlags.getDescription(StagingFlag.Parameters)}/v3/android/facts/$language/config/vocabulary_journey"

    private companion object {
        private const val COMMON_REQUEST_TIMEOUT_SECONDS = 8
    }
}
