package app.attribution

import com.velmerel.attribution.InstallAttributionRequest
import com.velmerel.attribution.InstallAttributionResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The attribution backend: posts an install's referrer payloads for [app]. */
interface AttributionApi {
    @POST("{app}/install-attribution")
    suspend fun fetchAttribution(
        @Path("app") app: String,
        @Body request: InstallAttributionRequest,
    ): InstallAttributionResponse
}
