/*
 * Models one tracked event as Moshi-mapped JSON, and carries its own referrer, install time,
 * deeplink and gclid fields so each event holds its attribution context.
 */
package com.evdarex.attribution

import com.squareup.moshi.Json

/**
 * Moshi's standard handling of Any applies to parameters, so JSON numbers in that map decode as
 * Double.
 */
data class TrackedEvent(
    @param:Json(name = "id") val id: String,
    @param:Json(name = "type") val type: String,
    @param:Json(name = "name") val name: String?,
    @param:Json(name = "trigger_type") val triggerType: String,
    @param:Json(name = "ts") val ts: Long,
    @param:Json(name = "value") val value: Double?,
    @param:Json(name = "parameters") val parameters: Map<String, Any>?,
    @param:Json(name = "is_debug") val isDebug: Boolean,
    @param:Json(name = "raw_referrer") val rawReferrer: String?,
    @param:Json(name = "referrer_click_ts") val referrerClickTimestampSec: Long?,
    @param:Json(name = "app_install_ts") val appInstallTimestampSec: Long?,
    @param:Json(name = "deeplink_id") val deeplinkId: String?,
    @param:Json(name = "gclid") val gclid: String?
)
