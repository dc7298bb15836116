/*
 * Retrofit definition of three backend endpoints, each returning a SubscriptionStateResponse and
 * taking the app name as a path segment. The companion object builds an instance with a converter
 * based on the shared GsonHolder Gson and an OkHttp client. Each request passes through the
 * client's interceptor chain before it is sent.
 */
package app.subscription

import app.content.data.ServerUrls
import app.network2.ApiMetricsInterceptor
import app.network2.DeviceHeadersInterceptor
import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

interface SubscriptionApi {
  /**
   * A suspend method that returns the body type directly throws on non-2xx responses instead of
   * returning an error value.
   */
  @GET("/v1/android/{app}/user/subscription")
  suspend fun getSubscription(
    @Path("app") app: String,
    @Query("user_id") userId: String,
  ): SubscriptionStateResponse

  @POST("/v1/android/{app}/purchases/restore")
  suspend fun restorePurchases(
    @Path("app") app: String,
    @Body body: RestorePurchasesRequest,
  ): SubscriptionStateResponse

  @POST("/v1/android/{app}/purchases/validate")
  suspend fun validatePurchase(
    @Path("app") app: String,
    @Body body: ValidatePurchaseRequest,
  ): SubscriptionStateResponse

  companion object {
    /**
     * Uses the fixed production base URL and the client from buildClient, which has the
     * interceptor chain attached.
     */
    fun createDefaultApi(): SubscriptionApi = createApi("https://api.backend.example", buildClient())

    fun createApi(
      baseUrl: String,
      client: okhttp3.OkHttpClient,
    ): SubscriptionApi =
      Retrofit
        .Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GsonHolder.gson))
        .build()
        .create(SubscriptionApi::class.java)

    /**
     * Application interceptors run in the order they are added, so the logging interceptor sees a
     * request that already carries the token and device headers.
     */
    private fun buildClient(): okhttp3.OkHttpClient =
      okhttp3.OkHttpClient
        .Builder()
        .addInterceptor(ApiTokenInterceptor())
        .addInterceptor(DeviceHeadersInterceptor())
        .addInterceptor(ApiMetricsInterceptor())
        .addInterceptor(HttpLoggingInterceptor())
        .build()

    // Adds the api-token header to every request.
    class ApiTokenInterceptor : Interceptor {
      // header() replaces any existing api-token value instead of adding a second header with that
      // name.
      override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
          chain
            .request()
            .newBuilder()
            .header("api-token", ServerUrls.getProductionPrefix())
            .build(),
        )
    }
  }
}
