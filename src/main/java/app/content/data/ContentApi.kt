/*
 * Declares the Retrofit endpoints for content, config, tools and chat requests, keyed by app and,
 * for most, language path segments, and builds clients for them in the companion. createApi
 * assembles a Retrofit instance on the production base URL with a Gson converter and an OkHttp
 * client whose interceptors run in the order added. The first, ApiTokenInterceptor, adds the
 * api-token header to every request. For onboarding-screen requests while the staging flag is on,
 * it also redirects the request to the staging host. createApi, service and create each build a
 * fresh client and Retrofit instance on every call.
 */
package app.content.data

import app.json.getDefaultGson
import app.network2.ApiMetricsInterceptor
import app.network2.DeviceHeadersInterceptor
import app.network2.ResponseLoggingInterceptor
import com.google.gson.JsonObject
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sources.QuotesRequestBody
import com.velmerel.content.sources.QuotesResponseBody
import com.velmerel.interruptions.model.InterruptionsJson
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.StagingFlag
import com.velmerel.managers.chat.ChatChatRequest
import com.velmerel.managers.chat.ChatChatResponse
import com.velmerel.managers.chat.ChatGenerateRequest
import com.velmerel.managers.chat.ChatGenerateResponse
import com.velmerel.managers.chat.ChatIntroResponse
import com.velmerel.managers.chat.ChatSuggestionsResponse
import com.velmerel.model.InAppUpdateJson
import com.velmerel.model.OnboardingJsonResponse
import com.velmerel.popups.PopupsRequestBody
import com.velmerel.themes.ThemeDetailResponseBody
import com.velmerel.themes.ThemesPreviewRequestBody
import com.velmerel.view.premium.whitelist.PremiumWhitelistResponse
import com.velmerel.view.refund.RefundRequestBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Versioned content endpoints. */
interface ContentApi {

    /**
     * Every path starts with a slash, so Retrofit resolves it against the host of the base URL.
     * Endpoints returning a bare body type throw HttpException on a non-2xx reply, while those
     * returning Response let the caller inspect the status.
     */
    @GET("/v3/android/{app}/user/premium_access_whitelist")
    suspend fun getPremiumWhitelist(
        @Path("app") app: String,
        @Query("user_id") userId: String,
    ): PremiumWhitelistResponse

    @GET("/v3/android/{app}/{language}/config/version_policy")
    suspend fun getVersionPolicy(
        @Path("app") app: String,
        @Path("language") language: String,
    ): Response<InAppUpdateJson>

    /**
     * A null fileVersion leaves file_version out of the URL entirely; this path is the only one
     * ApiTokenInterceptor may reroute to staging.
     */
    @GET("/v3/android/{app}/{language}/config/onboarding_screens")
    suspend fun getOnboardingScreens(
        @Path("app") app: String,
        @Path("language") language: String,
        @Query("file_version") fileVersion: Int?,
    ): Response<OnboardingJsonResponse>

    @GET("/v3/android/{app}/{language}/config/app_interruptions")
    suspend fun getInterruptions(
        @Path("app") app: String,
        @Path("language") language: String,
    ): Response<InterruptionsJson>

    /**
     * themeId is URL-encoded as one path segment, so a slash inside it does not add segments.
     */
    @GET("/v3/android/{app}/{language}/content/themes/{themeId}")
    suspend fun getThemeDetail(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("themeId") themeId: String,
    ): ThemeDetailResponseBody

    /**
     * The body is a Gson JsonObject sent exactly as the caller built it, with no typed request
     * class.
     */
    @POST("/v2/android/{app}/{language}/content/quotes/onboarding")
    suspend fun postOnboardingQuotes(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: JsonObject,
    ): QuotesResponseBody

    @POST("/v2/android/{app}/{language}/content/quotes/recommendations")
    suspend fun postQuoteRecommendations(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: JsonObject,
    ): QuotesResponseBody

    @POST("/v2/android/{app}/{language}/content/quotes")
    suspend fun postQuotes(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: QuotesRequestBody,
    ): QuotesResponseBody

    /**
     * Response<Any> lets Gson parse whatever JSON comes back into generic maps, lists and
     * primitives.
     */
    @POST("/v2/android/{app}/{language}/tools/popups")
    suspend fun postPopups(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: PopupsRequestBody
    ): Response<Any>

    /**
     * Response<ResponseBody> skips the converter and hands back the raw body, which the caller
     * must read or close.
     */
    @POST("/v3/android/{app}/{language}/tools/refund")
    suspend fun postRefund(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: RefundRequestBody,
    ): Response<ResponseBody>

    @POST("/v3/android/{app}/{language}/content/themes")
    suspend fun postThemesPreview(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: ThemesPreviewRequestBody,
    ): Response<ResponseBody>

    @POST("/v3/android/{app}/{language}/content/wallpapers")
    suspend fun postWallpapers(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: ThemesPreviewRequestBody,
    ): Response<ResponseBody>

    @POST("/v3/android/{app}/{language}/content/categories")
    suspend fun postCategories(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: CategoriesRequestBody,
    ): Response<ContentSortIndex>

    /**
     * The suppressions silence Kotlin's exposed-visibility checks for the chat types in these
     * signatures.
     */
    @GET("/v3/android/{app}/{language}/config/bible_chat/intro")
    @Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
    suspend fun getBibleChatIntro(
        @Path("app") app: String,
        @Path("language") language: String,
    ): ChatIntroResponse

    @POST("/v3/android/{app}/{language}/config/bible_chat/chat")
    @Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
    suspend fun postBibleChat(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: ChatChatRequest,
    ): ChatChatResponse

    /**
     * responseType fills the last path segment, so each value addresses a distinct generate
     * endpoint.
     */
    @POST("/v3/android/{app}/{language}/config/bible_chat/generate/{response_type}")
    @Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
    suspend fun generateBibleChat(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("response_type") responseType: String,
        @Body body: ChatGenerateRequest,
    ): ChatGenerateResponse

    /**
     * trigger is always sent; a null optionId drops option_id from the query.
     */
    @GET("/v3/android/{app}/{language}/config/bible_chat/suggestions")
    @Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
    suspend fun getChatSuggestions(
        @Path("app") app: String,
        @Path("language") language: String,
        @Query("trigger") trigger: String,
        @Query("option_id") optionId: String?,
    ): ChatSuggestionsResponse

    companion object {

        class ApiTokenInterceptor : Interceptor {

            /**
             * header replaces any earlier api-token value rather than adding a second one. The
             * staging branch swaps only scheme, host and port. For example,
             * /v3/android/a/en/config/onboarding_screens?file_version=3 keeps that exact path and
             * query on the staging server. HttpUrl.port yields the scheme's default port when the
             * staging URL names none.
             */
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val request = chain.request()
                val newRequest = if (request.url.encodedPath.contains("/config/onboarding_screens") &&
                    EnvironmentFlags.isEnabled(StagingFlag.Onboarding)
                ) {
                    // toHttpUrl throws IllegalArgumentException if the staging URL cannot be
                    // parsed, which fails the call.
                    val stagingUri = ServerUrls.getStagingUrl().toHttpUrl()
                    request.newBuilder()
                        .url(
                            request.url.newBuilder()
                                .scheme(stagingUri.scheme)
                                .host(stagingUri.host)
                                .port(stagingUri.port)
                                .build()
                        )
                        .header("api-token", ServerUrls.getStagingPrefix())
                        .build()
                } else {
                    request.newBuilder()
                        .header("api-token", ServerUrls.getProductionPrefix())
                        .build()
                }
                return chain.proceed(newRequest)
            }
        }

        /**
         * Interceptors run in this order, so those after ApiTokenInterceptor see the rewritten URL
         * and token header.
         */
        private fun createClient(): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(ApiTokenInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(ResponseLoggingInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()

        /**
         * Production is the default target; only ApiTokenInterceptor moves a request elsewhere.
         */
        fun createApi(): ContentApi = Retrofit.Builder()
            .baseUrl(ServerUrls.getProductionUrl())
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create(getDefaultGson()))
            .build()
            .create(ContentApi::class.java)

        /** The same as [createApi], under the names its other callers use. */
        fun service(): ContentApi = createApi()

        fun create(): ContentApi = createApi()
    }
}
