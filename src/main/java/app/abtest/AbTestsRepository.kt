package app.abtest

import android.content.Context
import app.json.getDefaultJsonFormat
import app.model.ABTestMapper
import app.model.HelpTopic
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.StagingFlag
import com.velmerel.model.ABTestRemote
import com.velmerel.model.ABTestsJson
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Repositorio de abtests: obtiene la lista desde la API remota y la cachea en
 * disco (JSON), con fallback a la versión empaquetada en assets
 * ([BundledAbTestsSource]) cuando todavía no hay caché o falla la lectura.
 */
class AbTestsRepository(
    private val context: Context,
    private val cachePath: String,
    private val okHttpClient: OkHttpClient
) {

    /**
     * URL del endpoint de la API para descargar la configuración de AB tests.
     */
    private fun buildAbTestsUrl(): String {
        // Base URL and the api-token header both come from the AbTests staging flag. The path
        // carries the content language tag.
        return "${
            EnvironmentFlags.getDescription(StagingFlag.AbTests)
        }/v3/android/facts/${
            QuoteRepository.apiLanguage()
        }/config/ab-tests"
    }

    private fun getFallbackAbTests(): List<ABTestRemote> {
        return BundledAbTestsSource(context).getAbTests()
    }

    private fun getCacheFile(): File {
        return File(context.filesDir, cachePath)
    }

    private fun readCachedAbTests(): List<ABTestRemote> {
        // A missing, unreadable or undecodable cache gives an empty list without logging, which
        // makes getAllAbTests use the bundled asset.
        return if (getCacheFile().exists()) {
            runCatching {
                getCacheFile().readText()
            }.mapCatching { jsonString ->
                val json = getDefaultJsonFormat()
                val abtestsJson =  json.decodeFromString<ABTestsJson>(jsonString)
                ABTestMapper.toTestList(abtestsJson)
            }.getOrElse { emptyList() }
        } else {
            emptyList()
        }
    }

    /**
     * A null body is ignored. Otherwise the whole file is overwritten.
     */
    private fun writeCache(json: String?) {
        if (json != null) {
            getCacheFile().also {
                it.parentFile?.mkdirs()
                FileOutputStream(it).use { out ->
                    out.write(json.toByteArray(Charsets.UTF_8))
                }
            }
        }
    }

    /**
     * Runs the blocking call on the IO dispatcher. Network errors, a missing body and decode
     * failures all propagate to the caller.
     */
    suspend fun fetchAbTests(): List<ABTestRemote> = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(buildAbTestsUrl())
            .header(
                "api-token",
                EnvironmentFlags.getLabel(StagingFlag.AbTests)
            ).get()
            .build()

        val response = okHttpClient.newCall(request).execute()

        val content = response.body?.string() ?: throw Exception("Not valid json content")

        val json = getDefaultJsonFormat()
        val abtestsJson = json.decodeFromString<ABTestsJson>(content)
        val abTests = ABTestMapper.toTestList(abtestsJson)

        // Written only after the body has decoded and mapped, so content that fails to parse never
        // replaces the existing cache.
        writeCache(content)

        abTests
    }

    /**
     * Devuelve los abtests definidos: primero intenta cargarlos desde el caché
     * en disco y, si está vacío o no existe, cae al asset empaquetado
     * mediante [getFallbackAbTests].
     */
    fun getAllAbTests(): List<ABTestRemote> {
        // Reads the cache file, and possibly the asset, on every call, including through
        // getAbTestsByType and findAbTest. A cache holding an empty list also falls back.
        return readCachedAbTests().ifEmpty {
            getFallbackAbTests()
        }
    }

    /** Filtra [getAllAbTests] por tipo de help topic ([HelpTopic]). */
    fun getAbTestsByType(type: HelpTopic): List<ABTestRemote> {
        return getAllAbTests().filter { it.type == type }
    }

    /**
     * Busca un abtest por su [ABTestRemote.name] entre los devueltos por
     * [getAllAbTests], o `null` si no existe.
     */
    fun findAbTest(abTestName: String): ABTestRemote? {
        // If names repeat, the first match wins.
        return getAllAbTests().firstOrNull { it.name == abTestName }
    }

}
