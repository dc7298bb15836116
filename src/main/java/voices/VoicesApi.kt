/*
 * Defines a Retrofit service that posts a quote request body to a path built from the app,
 * language, voice provider and voice id, and returns the full Retrofit response around the
 * Gson-decoded body. The companion builds each instance: the base URL and bearer token both come
 * from VoicesTokenProvider. Every request then passes through interceptors that set auth and JSON
 * headers, add device headers, record metrics and log, in that order.
 */
package voices

import app.json.getDefaultGson
import app.network2.ApiMetricsInterceptor
import app.network2.DeviceHeadersInterceptor
import com.velmerel.voices.datasource.VoicesRequestBody
import com.velmerel.voices.datasource.VoicesResponseBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface VoicesApi {
    /**
     * Requests the voice audio for a quote read by the given voice.
     */
    @POST("/api/v1/android/{app}/{language}/voices/{voice_provider}/{voice_id}")
    suspend fun postVoice(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("voice_provider") voiceProvider: String,
        @Path("voice_id") voiceId: String,
        @Body body: VoicesRequestBody
    ): retrofit2.Response<VoicesResponseBody>


    companion object {
        // OkHttp runs application interceptors in the order added, so the auth headers are already
        // on the request when device headers, metrics and logging see it.
        private fun createClient() = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()

        // The base URL is read once here, so a changed URL only takes effect in instances created
        // afterwards.
        fun createApi(): VoicesApi = Retrofit.Builder()
            .baseUrl(VoicesTokenProvider.getBaseUrl())
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create(getDefaultGson()))
            .build()
            .create(VoicesApi::class.java)

        // Nothing is cached: each call builds a new client and Retrofit instance.
        fun service(): VoicesApi = createApi()

        class AuthInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                // The token is read on every request, so a new token applies to later calls
                // without rebuilding the API, and header() replaces any value already set under
                // these names.
                val authenticatedRequest = originalRequest.newBuilder()
                    .header("Authorization", "Bearer ${VoicesTokenProvider.getToken()}")
                    .header("Content-Type", "application/json")
                    .build()
                return chain.proceed(authenticatedRequest)
            }
        }
    }
}
