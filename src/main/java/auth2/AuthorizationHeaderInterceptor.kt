package auth2

import com.velmerel.managers.AppContextHolder
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the signed-in account's access token as a bearer Authorization header, when there is one. */
class AuthorizationHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AuthenticationStorage.getInstance(AppContextHolder.context).accessToken()
            ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        )
    }
}
