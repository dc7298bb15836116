/*
 * Downloads RemoteParameters over HTTP on the IO dispatcher and decodes the JSON body. The base
 * URL and token come from the Parameters staging flag. Any request, status or decoding failure
 * yields RemoteParameters.createDefault() instead of an exception.
 */
package app.parameters.source

import app.json.defaultJsonFormat
import app.utils.logFailure
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.StagingFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ParametersFetcher(private val client: OkHttpClient = AppContextHolder.getHttpClient()) {

    /**
     * The base comes from the flag's description, and the path embeds the repository's API
     * language.
     */
    private fun buildUrl(): String =
        EnvironmentFlags.getDescription(StagingFlag.Parameters) +
            "/v3/android/facts/${QuoteRepository.apiLanguage()}/config/parameters"

    suspend fun fetch(): RemoteParameters =
        withContext(Dispatchers.IO) {
            // The api-token header value is the same flag's label.
            val request = Request.Builder()
                .url(buildUrl())
                .addHeader("api-token", EnvironmentFlags.getLabel(StagingFlag.Parameters))
                .get()
                .build()

            runCatching {
                // The blocking execute runs on Dispatchers.IO because of the surrounding
                // withContext.
                val response = client.newCall(request).execute()
                // A non-2xx response is closed before throwing, and runCatching then turns the
                // exception into the default.
                if (!response.isSuccessful) {
                    response.close()
                    throw Exception("Remote asset error (parameters.json)")
                }

                // use closes the body stream once it has been read.
                val text = response.body!!.byteStream().bufferedReader().use { it.readText() }
                defaultJsonFormat.decodeFromString(RemoteParameters.serializer(), text)
            }.logFailure().getOrNull() ?: RemoteParameters.createDefault()
        }
}
