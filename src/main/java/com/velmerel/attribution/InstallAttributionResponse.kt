/*
 * Holds an install attribution result that Gson maps from JSON. Only attributionSource has no
 * default; every Meta and install-referrer field defaults to null. toMap flattens the object into
 * a map keyed by the same JSON names. withCapturedAtIfMissing returns an instance with a capture
 * time stamped in when none is set. Calling withCapturedAtIfMissing before toMap means the map
 * always holds an attribution_captured_at entry.
 */
package com.velmerel.attribution

import java.time.Instant

import com.google.gson.annotations.SerializedName

data class InstallAttributionResponse(
    @SerializedName("attribution_source") val attributionSource: String,
    @SerializedName("meta_attribution_type") val metaAttributionType: String? = null,
    @SerializedName("meta_account_id") private val metaAccountId: String? = null,
    @SerializedName("meta_campaign_id") private val metaCampaignId: String? = null,
    @SerializedName("meta_campaign_name") private val metaCampaignName: String? = null,
    @SerializedName("meta_adset_id") private val metaAdsetId: String? = null,
    @SerializedName("meta_adset_name") private val metaAdsetName: String? = null,
    @SerializedName("meta_ad_id") private val metaAdId: String? = null,
    @SerializedName("meta_ad_name") private val metaAdName: String? = null,
    @SerializedName("meta_is_instagram") private val metaIsInstagram: Boolean? = null,
    @SerializedName("meta_publisher_platform") private val metaPublisherPlatform: String? = null,
    @SerializedName("install_referrer_raw") private val installReferrerRaw: String? = null,
    @SerializedName("install_referrer_click_ts") private val installReferrerClickTs: String? = null,
    @SerializedName("attribution_captured_at") private val attributionCapturedAt: String? = null,
) {
    // Only non-null fields are included.
    fun toMap(): Map<String, Any> = buildMap<String, Any> {
        // attribution_source is put unconditionally, so even the smallest result gives a map with
        // exactly this one entry.
        put("attribution_source", attributionSource)
        metaAttributionType?.let { put("meta_attribution_type", it) }
        metaAccountId?.let { put("meta_account_id", it) }
        metaCampaignId?.let { put("meta_campaign_id", it) }
        metaCampaignName?.let { put("meta_campaign_name", it) }
        metaAdsetId?.let { put("meta_adset_id", it) }
        metaAdsetName?.let { put("meta_adset_name", it) }
        metaAdId?.let { put("meta_ad_id", it) }
        metaAdName?.let { put("meta_ad_name", it) }
        // This value goes in as a Boolean, not a String, so callers must not assume every map
        // value is text.
        metaIsInstagram?.let { put("meta_is_instagram", it) }
        metaPublisherPlatform?.let { put("meta_publisher_platform", it) }
        installReferrerRaw?.let { put("install_referrer_raw", it) }
        installReferrerClickTs?.let { put("install_referrer_click_ts", it) }
        attributionCapturedAt?.let { put("attribution_captured_at", it) }
    }

    fun withCapturedAtIfMissing(now: Instant): InstallAttributionResponse {
        // isNullOrBlank treats an empty or whitespace-only value such as "  " as missing, so it is
        // replaced. A non-blank value keeps this same instance; otherwise copy returns a new one
        // holding the ISO-8601 text of now.
        if (!attributionCapturedAt.isNullOrBlank()) return this
        return copy(attributionCapturedAt = now.toString())
    }

    companion object
}
