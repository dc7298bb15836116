/*
 * Describes one store purchase for the backend to validate, serialized by Gson under snake_case
 * keys; RestorePurchasesRequest also carries a list of these.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Only orderId, origin and mixpanelDistinctId are optional with a null default; every other field
 * must be passed when building it.
 */
data class ValidatePurchaseRequest(
    @JsonFieldName("purchase_token") val purchaseToken: String,
    @JsonFieldName("product_id") val productId: String,
    @JsonFieldName("type") val type: PaymentApiPurchaseType,
    @JsonFieldName("user_id") val userId: String,
    @JsonFieldName("order_id") val orderId: String? = null,
    @JsonFieldName("purchase_time_millis") val purchaseTimeMillis: Long,
    @JsonFieldName("is_auto_renewing") val isAutoRenewing: Boolean,
    @JsonFieldName("app_version") val appVersion: String,
    @JsonFieldName("package_name") val packageName: String,
    @JsonFieldName("origin") val origin: String? = null,
    @JsonFieldName("mixpanel_distinct_id") val mixpanelDistinctId: String? = null
)
