package com.evdarex.attribution

import Oc.e_2

/**
 * Only id, type, triggerType, ts and isDebug are non-nullable. Data-class equality includes
 * parameters, so events differing only in a map value are unequal.
 */
data class TrackedEvent(
    @param:e_2(name = "id") val id: String,
    @param:e_2(name = "type") val type: String,
    @param:e_2(name = "name") val name: String?,
    @param:e_2(name = "trigger_type") val triggerType: String,
    @param:e_2(name = "ts") val ts: Long,
    @param:e_2(name = "value") val value: Double?,
    @param:e_2(name = "parameters") val parameters: Map<String, Any>?,
    @param:e_2(name = "is_debug") val isDebug: Boolean,
    @param:e_2(name = "raw_referrer") val rawReferrer: String?,
    @param:e_2(name = "referrer_click_ts") val referrerClickTimestampSec: Long?,
    @param:e_2(name = "app_install_ts") val appInstallTimestampSec: Long?,
    @param:e_2(name = "deeplink_id") val deeplinkId: String?,
    @param:e_2(name = "gclid") val gclid: String?
)
