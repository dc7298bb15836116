package app.subscription

import app.content.data.ServerUrls
import app.network2.ApiMetricsInterceptor
import app.network2.DeviceHeadersInterceptor
import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest
import m00.a_2
import m00.f_2
import m00.o_2
import m00.s_2
import m00.t_2
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Every path contains {app}, filled from the app argument of each call.
 */
interface SubscriptionApi {
  @f_2("/v1/android/{app}/user/subscription")
  suspend fun getSubscription(
    @s_2("app") app: String,
    @t_2("user_id") userId: String,
  ): SubscriptionStateResponse

  @o_2("/v1/android/{app}/purchases/restore")
  suspend fun restorePurchases(
    @s_2("app") app: String,
    @a_2 body: RestorePurchasesRequest,
  ): SubscriptionStateResponse

  @o_2("/v1/android/{app}/purchases/validate")
  suspend fun validatePurchase(
    @s_2("app") app: String,
    @a_2 body: ValidatePurchaseRequest,
  ): SubscriptionStateResponse

  companion object {
    /**
     * Uses the fixed base URL, the same host that isBaseUrlValid checks, together with the client
     * from buildClient.
     */
    fun createDefaultApi(): SubscriptionApi = createApi("https://api.backend.example", buildClient())

    fun createApi(
      baseUrl: String,
      client: okhttp3.OkHttpClient,
    ): SubscriptionApi =
      j00.y_2
        .b_2()
        .b(baseUrl)
        .f(client)
        .a(k00.a_2.f(GsonHolder.gson))
        .d()
        .b(SubscriptionApi::class.java)

    /**
     * A HttpLoggingInterceptor constructed without a level logs nothing until a level is set.
     */
    private fun buildClient(): okhttp3.OkHttpClient =
      okhttp3.OkHttpClient
        .Builder()
        .a(ApiTokenInterceptor())
        .a(DeviceHeadersInterceptor())
        .a(ApiMetricsInterceptor())
        .a(HttpLoggingInterceptor())
        .c()

    // Adds the api-token header to every request.
    class ApiTokenInterceptor : Interceptor {
      // The api-token header is added to every request passing through this client, with the value
      // taken from ServerUrls.productionPrefix.
      override fun intercept(chain: Interceptor.Chain): Response =
        chain.a(
          chain
            .e()
            .i()
            .f("api-token", ServerUrls.productionPrefix)
            .b(),
        )
    }
  }
}
