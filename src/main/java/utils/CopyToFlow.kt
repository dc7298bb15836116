package utils

import java.io.File
import java.io.InputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Copies [source] into [destination] when collected, emitting the bytes written so far after each
 * chunk; both streams are closed at the end.
 */
fun copyToFlow(destination: File, source: InputStream): Flow<Long> = flow {
    source.use { input ->
        destination.outputStream().use { output ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var copied = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                copied += read
                emit(copied)
            }
        }
    }
}
