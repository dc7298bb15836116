/*
 * Times each HTTP call and reports it as an analytics action. The context header is read off the
 * outgoing request, the request is forwarded without it, and the call is measured with
 * measureTimedValue. The URL fields of the request are then merged with the context, duration,
 * status code and request id into one map for AnalyticsManager. The response itself is returned
 * unchanged.
 */
package app.network2

import com.velmerel.managers.AnalyticsManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import kotlin.time.measureTimedValue

class ApiMetricsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The header is read before it is removed, because only the stripped request goes down the
        // chain; it is null when the caller did not set it.
        val context = originalRequest.header(CONTEXT_HEADER)
        val request = originalRequest.removeContextHeader()

        // The block returns a pair of the Response and its Duration; if proceed throws, nothing is
        // sent to analytics.
        val (response, duration) = measureTimedValue {
            chain.proceed(request)
        }

        // On a key clash the right-hand map wins, but no keys overlap here; RequestId falls back
        // to "" when the header is missing.
        val payload = request.buildLogFields() +
                mapOf(
                    "Context" to context,
                    "Duration" to duration.toString(),
                    "Code" to response.code,
                    "RequestId" to response.header("x-amzn-RequestId", ""),
                )

        AnalyticsManager.registerAction(
            action = "API Request Completed",
            params = payload
        )

        return response
    }

    // The context header is only used for analytics and is not sent to the server
    private fun Request.removeContextHeader(): Request =
        newBuilder().removeHeader(CONTEXT_HEADER).build()

    private fun Request.buildLogFields(): Map<String, String?> {
        // Params holds the query only for GET, so GET /a?b=1 gives "b=1" and a POST gives ""; a
        // null query also becomes "".
        val params = if (method == "GET") url.query else ""
        return mapOf(
            "Domain" to url.host,
            "URL" to url.toString(),
            "URI" to (url.query ?: ""),
            "Path" to url.encodedPath,
            "Method" to method,
            "Params" to (params ?: "")
        )
    }

    companion object {
        private const val CONTEXT_HEADER = "MT-CONTEXT"
    }
}
