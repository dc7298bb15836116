/*
 * Maps a JSON record of deeplink and request details onto Kotlin properties through Moshi @Json
 * names, covering fingerprint, method, URL, query, path and cookie maps, install id and expiry.
 */
package com.evdarex.attribution

import com.squareup.moshi.Json

data class UserData(
    @param:Json(name = "deeplink_id") val deeplinkId: String?,
    @param:Json(name = "app_id") val appId: String?,
    @param:Json(name = "redirection_url") val redirectionUrl: String?,
    @param:Json(name = "timestamp") val timestamp: String?,
    @param:Json(name = "fingerprint") val fingerprint: String?,
    @param:Json(name = "method") val method: String?,
    @param:Json(name = "url") val url: String?,
    @param:Json(name = "query_params") val queryParams: Map<String, @JvmSuppressWildcards String>?,
    @param:Json(name = "path_params") val pathParams: Map<String, @JvmSuppressWildcards String>?,
    @param:Json(name = "cookies") val cookies: Map<String, @JvmSuppressWildcards String>?,
    @param:Json(name = "install_id") val installId: String?,
    @param:Json(name = "event_type") val eventType: String?,
    @param:Json(name = "date_day") val dateDay: String?,
    @param:Json(name = "expires_at") val expiresAt: String?,
    @param:Json(name = "gclid") val gclid: String?
)
