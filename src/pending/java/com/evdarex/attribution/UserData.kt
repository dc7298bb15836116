package com.evdarex.attribution

import Oc.e_2

data class UserData(
    @param:e_2(name = "deeplink_id") val deeplinkId: String?,
    @param:e_2(name = "app_id") val appId: String?,
    @param:e_2(name = "redirection_url") val redirectionUrl: String?,
    @param:e_2(name = "timestamp") val timestamp: String?,
    @param:e_2(name = "fingerprint") val fingerprint: String?,
    @param:e_2(name = "method") val method: String?,
    @param:e_2(name = "url") val url: String?,
    @param:e_2(name = "query_params") val queryParams: Map<String, @JvmSuppressWildcards String>?,
    @param:e_2(name = "path_params") val pathParams: Map<String, @JvmSuppressWildcards String>?,
    @param:e_2(name = "cookies") val cookies: Map<String, @JvmSuppressWildcards String>?,
    @param:e_2(name = "install_id") val installId: String?,
    @param:e_2(name = "event_type") val eventType: String?,
    @param:e_2(name = "date_day") val dateDay: String?,
    @param:e_2(name = "expires_at") val expiresAt: String?,
    @param:e_2(name = "gclid") val gclid: String?
)
