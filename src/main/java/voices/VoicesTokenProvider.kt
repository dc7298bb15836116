package voices

import endpoints.getBaseUrl as apiBaseUrl

/**
 * Base URL and bearer token of the voices service. No token ships with the app: the setting is
 * empty until one is given, and requests then go out without a valid token.
 */
object VoicesTokenProvider {
    @Volatile
    private var token: String = ""

    fun getBaseUrl(): String = apiBaseUrl()

    fun getToken(): String = token
}
