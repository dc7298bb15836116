/*
 * Produces a WebP image of a video's first sync frame for a given path. It looks in an in-memory
 * LRU map, then in a file under filesDir/themes/frames, and only then decodes the video. Files
 * found on disk or newly extracted are put back into memory.
 */
package app.background

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.collection.LruCache
import app.utils.sha256Hex
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Caches the first frame of videos, in memory and as WebP files under themes/frames.
 */
class FrameCache(
    private val context: Context
) {

    /**
     * No sizeOf override is given, so each entry counts as 1 and at most 100 paths are kept.
     */
    private val frameCache = LruCache<String, File>(100)

    suspend fun getFrame(name: String): File? {
        val file = frameCache[name]
            ?: loadCachedFrame(name)
            ?: extractFrame(name)

        // A null result is not cached, so a failed extraction is tried again on the next call.
        return file?.also {
            frameCache.put(name, it)
        }
    }

    private fun framesDir(): File {
        return File(context.filesDir, "themes/frames").also {
            // This runs on every lookup, and the result of mkdirs is ignored.
            it.mkdirs()
        }
    }

    /**
     * Hashing gives a fixed-length name that is safe for a file name whatever characters the path
     * holds, and the same path always maps to the same file.
     */
    private fun frameFileName(name: String) = name.sha256Hex() + ".webp"

    private suspend fun loadCachedFrame(name: String): File? = withContext(Dispatchers.IO) {
        val potentialFile = File(framesDir(), frameFileName(name))
        return@withContext potentialFile.takeIf { it.exists() }
    }

    private suspend fun extractFrame(path: String): File? = withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // extract the sync frame closest to the start
            val bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return@withContext null

            val outputFile = File(
                framesDir(),
                frameFileName(path)
            )

            outputFile.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
            }

            outputFile
        } catch (e: Exception) {
            // Any failure in decoding, compressing or writing makes the frame unavailable instead
            // of throwing.
            null
        } finally {
            runCatching { retriever.release() } // release failures are ignored
        }
    }

    companion object

}
