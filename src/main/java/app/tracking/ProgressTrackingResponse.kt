package app.tracking

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.GlobalScope

class ProgressTrackingResponse(
    private val delegate: OutgoingContent,
    private val callContext: CoroutineContext,
    private val listener: suspend (progress: Long, total: Long?) -> Unit
) : OutgoingContent.ReadChannelContent() {

    /**
     * Resolved once, at construction. For WriteChannelContent the writer coroutine starts here in callContext,
     * before readFrom() is ever called.
     */
    private val content: ByteReadChannel = when (delegate) {
        is OutgoingContent.ByteArrayContent -> ByteReadChannel(delegate.bytes())
        is OutgoingContent.NoContent -> ByteReadChannel.Empty
        is OutgoingContent.ReadChannelContent -> delegate.readFrom()
        is OutgoingContent.WriteChannelContent -> GlobalScope.writer(callContext, autoFlush = true) {
            delegate.writeTo(channel)
        }.channel
        // Protocol upgrades (and any other kind) carry no body to observe.
        else -> throw UnsupportedContentTypeException(delegate)
    }

    /**
     * contentLength is also passed to the listener as the total, so the total may be null.
     */
    override val contentLength: Long? get() = delegate.contentLength
    override val contentType: ContentType? get() = delegate.contentType
    override val headers: Headers get() = delegate.headers

    // Reads from the wrapped body while reporting progress to the listener.
    override fun readFrom(): ByteReadChannel = GlobalScope.writer(callContext, autoFlush = true) {
        val buffer = ByteArray(8 * 1024)
        var sent = 0L
        listener(sent, contentLength)
        while (true) {
            val read = content.readAvailable(buffer, 0, buffer.size)
            if (read == -1) break
            channel.writeFully(buffer, 0, read)
            sent += read
            listener(sent, contentLength)
        }
    }.channel
}
