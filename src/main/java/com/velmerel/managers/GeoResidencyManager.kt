/*
 * Chooses the Limited Data Use country and state codes handed to the Facebook SDK, backed by an IP
 * residency cache. refreshGeoIfStale may start a background fetch that stores country, region and
 * fetch time through SettingsManager, and applyLimitedDataUse later reads them, preferring a
 * declared US region. The two calls share state only through SettingsManager, so applying uses
 * whatever is cached at that moment.
 */
package com.velmerel.managers

import com.facebook.FacebookSdk
import app.content.data.ServerUrls
import okhttp3.Request
import org.json.JSONObject
import app.utils.AppLogger
import app.utils.logError
import kotlin.concurrent.thread

object GeoResidencyManager {

    private const val GEO_LOOKUP_URL = "https://geo.example/v3/geo/ip-lookup"
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private const val RESIDENCY_REFRESH_INTERVAL = 7L * 24 * 60 * 60 * 1000
    private const val US_NATIONWIDE = 1

    /**
     * Regions missing from this map, or a null region, give state code 0.
     */
    private val regionCodes = mapOf("CA" to 1000)

    /** Fetches IP geolocation and populates the LDU residency cache. */
    private fun fetchGeoResidency() = runCatching {
        val request = Request.Builder()
            .url(GEO_LOOKUP_URL)
            .header("api-token", ServerUrls.getProductionPrefix())
            .build()
        AppContextProvider.getHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Throwing here skips the timestamp write, so the next staleness check retries the
                // fetch.
                throw IllegalStateException("Geo lookup failed: HTTP ${response.code}")
            }
            val body = JSONObject(response.body?.string().orEmpty())
            val country = if (body.isNull("country_code")) null else body.getString("country_code")
            val region = if (body.isNull("region_code")) null else body.getString("region_code")
            // Without a country the old cache stays as it was, yet the timestamp below is still
            // written.
            if (country != null) {
                SettingsManager.setLduGeoCountry(country)
                SettingsManager.setLduGeoRegion(region)
                AppLogger.loggers.forEach { it.logEvent("LimitedDataUseManager", "Geo residency cached: $country/$region") }
            }
            SettingsManager.setLduGeoFetchedAt(System.currentTimeMillis())
        }
    }.onFailure { error -> logError(error) }

    /** Resolves the declared US region, or else the cached IP geolocation, to LDU country and state codes. */
    private fun resolveResidencyCodes(): Pair<Int, Int> {
        val declared = SettingsManager.getLduDeclaredUsRegion()
        if (declared != null) {
            // Example: a declared "CA" yields 1 to 1000 and the IP lookup is not consulted.
            return US_NATIONWIDE to (regionCodes[declared] ?: 0)
        }
        val country = SettingsManager.getLduGeoCountry()
        return if (country == "US") {
            US_NATIONWIDE to (regionCodes[SettingsManager.getLduGeoRegion()] ?: 0)
        } else {
            0 to 0
        }
    }

    /** Applies Facebook's Limited Data Use option with the resolved country and state codes. */
    fun applyLimitedDataUse() {
        val (country, state) = resolveResidencyCodes()
        AppLogger.loggers.forEach { it.logEvent("LimitedDataUseManager", "Applying LDU with country=$country state=$state") }
        FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), country, state)
    }

    /** Refreshes the residency cache on a background thread when it is older than 7 days. */
    fun refreshGeoIfStale() {
        if (!SettingsManager.isAdsAllowed()) return
        if (System.currentTimeMillis() - SettingsManager.getLduGeoFetchedAt() < RESIDENCY_REFRESH_INTERVAL) return
        // The timestamp is written only after the response arrives, so calls made before then can
        // each start a fetch.
        thread(isDaemon = true, name = "ldu-geo-refresh") { fetchGeoResidency() }
    }
}
