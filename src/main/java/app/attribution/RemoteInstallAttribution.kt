package app.attribution

import app.content.data.ServerUrls
import app.network2.ApiMetricsInterceptor
import app.network2.DeviceHeadersInterceptor
import com.velmerel.attribution.InstallAttributionRequest
import com.velmerel.attribution.InstallAttributionResponse
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sends the device's install-attribution request to the attribution backend through [AttributionApi].
 */
internal class RemoteInstallAttribution(
    private val api: AttributionApi,
    private val app: String
) : AttributionService {

    /**
     * Every call sends the app identifier chosen at creation along with the request.
     */
    override suspend fun fetchAttribution(request: InstallAttributionRequest): InstallAttributionResponse =
        api.fetchAttribution(app, request)

    companion object {

        /**
         * Creates the attribution service for this app with its own OkHttp/Retrofit setup.
         */
        fun createForApp(
            app: String = "facts"
        ): AttributionService = createService(
            baseUrl = "https://attribution.example",
            client = buildHttpClient(),
            app = app
        )

        /** Builds the OkHttp client with the auth, header, metrics and logging interceptors. */
        private fun buildHttpClient(): OkHttpClient {
            // Interceptors run in the order they are added. Logging comes last, so it sees the
            // api-token and device headers that the earlier interceptors added.
            return OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor())
                .addInterceptor(DeviceHeadersInterceptor())
                .addInterceptor(ApiMetricsInterceptor())
                .addInterceptor(HttpLoggingInterceptor())
                .build()
        }

        /**
         * Creates the service against the given base URL and client.
         */
        fun createService(baseUrl: String, client: OkHttpClient, app: String): AttributionService {
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(AttributionJson.parser()))
                .build()
            // Each createService call builds a separate Retrofit instance over the given client.
            return RemoteInstallAttribution(retrofit.create(AttributionApi::class.java), app)
        }

        /** Adds the `api-token` header to every request. */
        private class AuthInterceptor : Interceptor {
            /**
             * header() replaces any existing api-token value instead of adding a second header.
             */
            override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
                chain.request().newBuilder()
                    .header("api-token", ServerUrls.getProductionPrefix())
                    .build()
            )
        }
    }
}
