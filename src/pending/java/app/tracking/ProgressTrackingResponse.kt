package app.tracking

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import pt.l_2
import qt.c_2
import xy.v1_2

class ProgressTrackingResponse(
    private val delegate: c_2,
    private val callContext: CoroutineContext,
    private val listener: suspend (progress: Long, total: Long?) -> Unit
) : c_2.c_3() {

    /**
     * Resolved once, at construction. For d_2 the writer coroutine starts here in callContext,
     * before d() is ever called.
     */
    private val content: ByteReadChannel = when (delegate) {
        is c_2.a_2 -> ByteReadChannel(delegate.d())
        is c_2.b_2 -> ByteReadChannel.Empty
        is c_2.c_3 -> delegate.d()
        is c_2.d_2 -> v1_2.a.writer(callContext, autoFlush = true) {
            delegate.d(channel)
        }.channel
    }

    /**
     * a() is also passed to the listener as the total, so the total may be null.
     */
    override fun a(): Long? = delegate.a()
    override fun b(): pt.c_2 = delegate.b()
    override fun c(): l_2 = delegate.c()

    // Reads from the wrapped body while reporting progress to the listener.
    override fun d(): ByteReadChannel = nt.a_2.a(
        content,
        callContext,
        a(),
        listener
    )
}
