package auth2

import com.velmerel.managers.AppContextHolder
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the access token like AuthorizationHeaderInterceptor; when the server answers 401 it
 * refreshes the session once and repeats the request with the new token.
 */
class TokenRefreshInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val storage = AuthenticationStorage.getInstance(AppContextHolder.context)
        val request = chain.request()
        val token = storage.accessToken()
        val response = chain.proceed(
            if (token == null) request
            else request.newBuilder().header("Authorization", "Bearer $token").build()
        )
        if (response.code != 401 || token == null) return response

        val refreshed = storage.refreshAccessToken() ?: return response
        response.close()
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $refreshed").build())
    }
}
