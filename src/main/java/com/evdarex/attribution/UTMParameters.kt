/*
 * Groups campaign values (the utm_* keys and gclid) with the raw referrer and the click and
 * install timestamps; every field is nullable, so any key may be absent.
 */
package com.evdarex.attribution

import com.squareup.moshi.Json

data class UTMParameters(
    @param:Json(name = "utm_source") val utmSource: String?,
    @param:Json(name = "utm_medium") val utmMedium: String?,
    @param:Json(name = "utm_campaign") val utmCampaign: String?,
    @param:Json(name = "utm_term") val utmTerm: String?,
    @param:Json(name = "utm_content") val utmContent: String?,
    @param:Json(name = "gclid") val gclid: String?,
    @param:Json(name = "raw_referrer") val rawReferrer: String?,
    @param:Json(name = "referrer_click_ts") val referrerClickTimestampSec: Long?,
    @param:Json(name = "app_install_ts") val appInstallTimestampSec: Long?
)
