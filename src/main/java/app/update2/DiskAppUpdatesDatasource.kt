/*
 * Caches an update policy as a JSON file under the app's files directory. Reads decode it
 * synchronously, and writes encode it on the IO dispatcher.
 */
package app.update2

import android.content.Context
import app.json.getDefaultJsonFormat
import app.utils.logError
import com.velmerel.model.InAppUpdateJson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cache en disco del último JSON válido obtenido del servidor.
 */
class DiskAppUpdatesDatasource(
    private val cachePath: String,
    private val context: Context,
) {
    private fun resolveFile() = File(context.filesDir, cachePath)

    fun read(): InAppUpdateJson? =
        if (resolveFile().exists()) {
            try {
                val json = resolveFile().readText()
                getDefaultJsonFormat().decodeFromString(InAppUpdateJson.serializer(), json)
            } catch (e: Exception) {
                logError(e)
                null
            }
        } else {
            null
        }

    suspend fun write(data: InAppUpdateJson) =
        withContext(Dispatchers.IO) {
            resolveFile().parentFile?.mkdir()
            // outputStream truncates any existing file, so each write replaces the whole cached
            // policy.
            resolveFile().outputStream().use {
                val json = getDefaultJsonFormat().encodeToString(InAppUpdateJson.serializer(), data)
                it.write(json.toByteArray())
            }
        }
}
