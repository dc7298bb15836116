/*
 * Persists RemoteParameters as JSON at a relative path under the app's files directory,
 * ab/parameters.json by default, and reads them back. save overwrites the whole file, and load
 * returns defaults when the file is absent or can't be decoded.
 */
package app.parameters.source

import android.content.Context
import app.json.defaultJsonFormat
import app.utils.logFailure
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.managers.AppContextHolder
import java.io.File

class CachedParametersStore(
    private val context: Context = AppContextHolder.getContext(),
    private val path: String = "ab/parameters.json",
) {

    fun load(): RemoteParameters {
        val file = File(context.filesDir, path)
        // A first launch has no file yet, so defaults are returned without logging.
        if (!file.exists()) return RemoteParameters.createDefault()
        return runCatching {
            defaultJsonFormat.decodeFromString(RemoteParameters.serializer(), file.readText())
        }.logFailure().getOrNull()
            ?: RemoteParameters.createDefault()
    }

    fun save(parameters: RemoteParameters) {
        val file = File(context.filesDir, path)
        // Creating the missing parent directories lets the first save under ab/ open the writer.
        file.parentFile?.let { parent -> if (!parent.exists()) parent.mkdirs() }

        // Write errors go to logFailure and are swallowed, so callers never see them.
        runCatching {
            file.bufferedWriter().use {
                it.write(defaultJsonFormat.encodeToString(RemoteParameters.serializer(), parameters))
            }
        }.logFailure()
    }
}
