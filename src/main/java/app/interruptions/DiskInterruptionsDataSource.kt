/*
 * Stores interruption data as JSON in a file under the app's private files directory and reads it
 * back as a list of interruptions. Reading and writing go through the same file, so what a write
 * stores is what the next read returns. A read yields an empty list when the file is missing or
 * cannot be decoded.
 */
package app.interruptions

import android.content.Context
import app.json.getDefaultJsonFormat
import app.utils.logError
import com.velmerel.interruptions.model.Interruption
import com.velmerel.interruptions.model.InterruptionsJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Manages interruptions stored on disk.
 * When the disk cache is empty, [AssetsInterruptionsDataSource] provides
 * the interruptions bundled in the APK as a fallback.
 */
class DiskInterruptionsDataSource(
    private val cachePath: String,
    private val context: Context
) {

    private val cacheFile: File
        get() = File(context.filesDir, cachePath)

    fun readInterruptions(): List<Interruption> {
        // A missing file is not an error here; returning empty lets the repository fall back to
        // the bundled assets.
        if (!cacheFile.exists()) return emptyList()
        return try {
            val content = cacheFile.readBytes().decodeToString()
            val dto = getDefaultJsonFormat().decodeFromString<InterruptionsJson>(content)
            // Entries for which Interruption.from returns null are dropped.
            dto.appInterruptions.mapNotNull { Interruption.from(it) }
        } catch (e: Exception) {
            logError(e)
            // Any read or decode error is logged and turned into an empty list, so callers never
            // see an exception.
            emptyList()
        }
    }

    suspend fun writeInterruptions(json: InterruptionsJson) = withContext(Dispatchers.IO) {
        // Makes sure the parent directory exists before the stream is opened; the result of mkdir
        // is ignored.
        cacheFile.parentFile?.mkdir()
        // The output stream replaces the old file contents, and use closes the stream even if
        // encoding or writing throws.
        cacheFile.outputStream().use { outputStream ->
            val content = getDefaultJsonFormat().encodeToString(InterruptionsJson.serializer(), json)
            outputStream.write(content.toByteArray())
        }
    }
}
