package com.evdarex.attribution

import Oc.e_2

/**
 * Groups events with install-level attribution fields. Referrer, gclid, install timestamp and
 * deeplink fields also exist on each TrackedEvent, so the same values can appear twice.
 */
data class EventsBatchPayload(
    @param:e_2(name = "app_id") val appId: String,
    @param:e_2(name = "installation_id") val installationId: String,
    @param:e_2(name = "sdk_version") val sdkVersion: String,
    @param:e_2(name = "utm_source") val utmSource: String?,
    @param:e_2(name = "utm_medium") val utmMedium: String?,
    @param:e_2(name = "utm_campaign") val utmCampaign: String?,
    @param:e_2(name = "utm_term") val utmTerm: String?,
    @param:e_2(name = "utm_content") val utmContent: String?,
    @param:e_2(name = "gclid") val gclid: String?,
    @param:e_2(name = "raw_referrer") val rawReferrer: String?,
    @param:e_2(name = "referrer_click_ts") val referrerClickTimestampSec: Long?,
    @param:e_2(name = "app_install_ts") val appInstallTimestampSec: Long?,
    @param:e_2(name = "deeplink_id") val deeplinkId: String?,
    @param:e_2(name = "events") val events: List<TrackedEvent>
)
