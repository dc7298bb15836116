package com.evdarex.attribution

import Oc.e_2

/**
 * Same keys as the attribution fields of EventsBatchPayload, minus deeplink_id. Timestamps here
 * are Long, whereas UserData holds its times as strings.
 */
data class UTMParameters(
    @param:e_2(name = "utm_source") val utmSource: String?,
    @param:e_2(name = "utm_medium") val utmMedium: String?,
    @param:e_2(name = "utm_campaign") val utmCampaign: String?,
    @param:e_2(name = "utm_term") val utmTerm: String?,
    @param:e_2(name = "utm_content") val utmContent: String?,
    @param:e_2(name = "gclid") val gclid: String?,
    @param:e_2(name = "raw_referrer") val rawReferrer: String?,
    @param:e_2(name = "referrer_click_ts") val referrerClickTimestampSec: Long?,
    @param:e_2(name = "app_install_ts") val appInstallTimestampSec: Long?
)
