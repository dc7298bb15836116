package app.categories

import android.content.Context
import app.json.SerializationConfig
import app.json.getDefaultGson
import app.resources.StringRes
import app.resources.StyleIds
import app.utils.configuredContext
import app.utils.logDebug
import app.utils.logError
import app.utils.logFailure
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.AppSettings
import java.io.File
import java.io.Reader

/**
 * Carga el índice de secciones ([ContentSortIndex]) para un idioma.
 *
 * Prioriza la versión en disco (filesDir/[pathTemplate] con el idioma), y si no
 * existe cae al recurso raw empaquetado. Tras parsearlo,
 * sustituye el nombre de la categoría `myown` por el texto localizado.
 *
 * [saveIndex] persiste un índice al disco. Cualquier error se registra con
 * `logError` y no se propaga.
 */
class DiskContentSortDatasource(
    private val context: Context = AppContextProvider.context.configuredContext(),
    private val pathTemplate: String = "content/%s/remote_categories.json",
    private val language: String = AppSettings.language
) {

    /**
     * Only the name of the `myown` slug changes. Every other node is kept as is.
     */
    private fun localizeCategories(parsed: ContentSortIndex): ContentSortIndex {
        val myOwnName = context.getString(StringRes.myOwnCategoryName)
        return parsed.copy(
            sections = parsed.sections.map { section ->
                section.copy(
                    categories = section.categories.map { cat ->
                        if (cat.slug == "myown") cat.copy(name = myOwnName) else cat
                    }
                )
            }
        )
    }

    private fun parseIndex(reader: Reader): ContentSortIndex {
        // `use` closes the reader even when parsing throws.
        return reader.use {
            getDefaultGson()
                .fromJson(it, ContentSortIndex::class.java)
        }.let(::localizeCategories)
    }

    fun loadIndex(): ContentSortIndex? {
        // The language is fixed at construction. For example, "es" gives
        // filesDir/content/es/remote_categories.json.
        val file = File(context.filesDir, pathTemplate.format(language))

        // A file that exists but fails to parse does not fall back to the raw resource. The
        // failure is logged and null returned.
        return if (!file.exists()) {
            logDebug(TAG, "Local sections.json not found, loading raw")
            runCatching {
                val input = context.resources.openRawResource(StyleIds.sections)
                parseIndex(input.bufferedReader())
            }
                .logFailure()
                .getOrNull()
        } else {
            logDebug(TAG, "Local sections.json found")
            runCatching {
                val input = file.inputStream()
                parseIndex(input.bufferedReader())
            }
                .logFailure()
                .getOrNull()
        }
    }

    /**
     * Writes to the same path that loadIndex reads, so the next load prefers this copy. It
     * serializes with titleGson, while parsing uses getDefaultGson.
     */
    fun saveIndex(data: ContentSortIndex) {
        try {
            val file = File(context.filesDir, pathTemplate.format(language))
            file.parentFile?.mkdirs()
            file.outputStream().bufferedWriter().use { writer ->
                writer.write(SerializationConfig.titleGson.toJson(data))
            }
        } catch (e: Exception) {
            // Callers get no signal that the write failed.
            logError(e)
        }
    }

    companion object {
        /**
         * 23 characters, the tag length limit Log enforces on older Android versions.
         */
        private const val TAG = "DiskContentSortDatasour"
    }
}
