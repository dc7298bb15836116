package net.misarex

import java.io.IOException
import io.ktor.client.request.HttpRequestData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import kotlinx.coroutines.CancellableContinuation

/**
 * Bridge between an OkHttp [Callback] and a coroutine continuation.
 */
private class OkHttpCallbackAdapter(
    private val requestData: HttpRequestData,
    private val continuation: CancellableContinuation<Response>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // A cancelled continuation is never resumed. Otherwise the IOException is mapped using
        // requestData before failing the call.
        if (continuation.isCancelled) return
        continuation.resumeWith(Result.failure(mapOkHttpException(requestData, e)))
    }

    override fun onResponse(call: Call, response: Response) {
        // When call.isCanceled() is true the response is dropped and the continuation stays unresumed.
        if (call.isCanceled()) return

        continuation.resumeWith(Result.success(response))
    }
}
