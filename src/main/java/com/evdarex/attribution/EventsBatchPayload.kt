/*
 * Describes the JSON body that groups tracked events with one installation's identity and
 * attribution fields, and Moshi maps each property to the snake_case key given in its @Json name.
 */
package com.evdarex.attribution

import com.squareup.moshi.Json

/**
 * appId, installationId, sdkVersion and events are non-null, so a Kotlin-aware Moshi adapter
 * rejects JSON that lacks them, while the campaign and referrer fields may be null.
 */
data class EventsBatchPayload(
    @param:Json(name = "app_id") val appId: String,
    @param:Json(name = "installation_id") val installationId: String,
    @param:Json(name = "sdk_version") val sdkVersion: String,
    @param:Json(name = "utm_source") val utmSource: String?,
    @param:Json(name = "utm_medium") val utmMedium: String?,
    @param:Json(name = "utm_campaign") val utmCampaign: String?,
    @param:Json(name = "utm_term") val utmTerm: String?,
    @param:Json(name = "utm_content") val utmContent: String?,
    @param:Json(name = "gclid") val gclid: String?,
    @param:Json(name = "raw_referrer") val rawReferrer: String?,
    @param:Json(name = "referrer_click_ts") val referrerClickTimestampSec: Long?,
    @param:Json(name = "app_install_ts") val appInstallTimestampSec: Long?,
    @param:Json(name = "deeplink_id") val deeplinkId: String?,
    @param:Json(name = "events") val events: List<TrackedEvent>
)
