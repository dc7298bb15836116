package voices

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.InputStream

/** Voice audio stored on disk, one file per quote and voice: files/voices/<voice>/<quote id>.mp3. */
class DiskVoicesDatasource(private val context: Context) {

    private fun voiceFile(quoteId: String, voiceKey: String): File =
        File(File(File(context.filesDir, "voices"), voiceKey), "$quoteId.mp3")

    /** The stored voice of the quote, or null when it was never saved. */
    fun getVoice(quoteId: String, voiceKey: String): Uri? =
        voiceFile(quoteId, voiceKey).takeIf { it.isFile && it.length() > 0 }?.let { Uri.fromFile(it) }

    /** Writes the stream to the quote's voice file (through a temporary file, so a partial write is never read). */
    fun saveVoice(quoteId: String, voiceKey: String, stream: InputStream): Uri {
        val file = voiceFile(quoteId, voiceKey)
        file.parentFile?.mkdirs()
        val temp = File(file.parentFile, "${file.name}.tmp")
        stream.use { input -> temp.outputStream().use { input.copyTo(it) } }
        if (!temp.renameTo(file)) {
            temp.copyTo(file, overwrite = true)
            temp.delete()
        }
        return Uri.fromFile(file)
    }
}
