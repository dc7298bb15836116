package com.velmerel.billing.backend

import ui.JsonFieldName

/**
 * Sent as ValidatePurchaseRequest.type; the JSON values are "subscription" and "lifetime".
 */
enum class PaymentApiPurchaseType {
    @JsonFieldName("subscription") SUBSCRIPTION,
    @JsonFieldName("lifetime") LIFETIME
}
