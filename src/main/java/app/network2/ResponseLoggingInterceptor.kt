/*
 * Passes each request on unchanged and hands the response headers to
 * ABTestManager.applyHeaderOverrides before the response is returned to the caller.
 */
package app.network2

import com.velmerel.managers.ABTestManager
import okhttp3.Interceptor
import okhttp3.Response

class ResponseLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        ABTestManager.applyHeaderOverrides(response.headers)
        return response
    }
}
