package app.attribution

import com.velmerel.attribution.InstallAttributionRequest
import com.velmerel.attribution.InstallAttributionResponse

/** Resolves an install's attribution from its referrer payloads. */
interface AttributionService {
    suspend fun fetchAttribution(request: InstallAttributionRequest): InstallAttributionResponse
}
