/*
 * Holds a user's subscription status as the backend reports it, read by Gson from snake_case JSON
 * keys.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null; all times stay as unparsed strings.
 */
data class SubscriptionStateResponse(
    @JsonFieldName("is_premium") val isPremium: Boolean? = null,
    @JsonFieldName("tier") val tier: PaymentApiTier? = null,
    @JsonFieldName("state") val state: PaymentApiSubscriptionState? = null,
    @JsonFieldName("auto_renewing") val autoRenewing: Boolean? = null,
    @JsonFieldName("product_id") val productId: String? = null,
    @JsonFieldName("start_time") val startTime: String? = null,
    @JsonFieldName("expiry_time") val expiryTime: String? = null,
    @JsonFieldName("trial_end_time") val trialEndTime: String? = null,
    @JsonFieldName("billing_issue") val billingIssue: PaymentApiBillingIssue? = null,
    @JsonFieldName("latest_order_id") val latestOrderId: String? = null
)
