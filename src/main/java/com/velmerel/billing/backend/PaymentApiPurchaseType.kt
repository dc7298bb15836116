/*
 * Purchase kinds sent to the backend, written as lowercase JSON strings.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

enum class PaymentApiPurchaseType {
    @JsonFieldName("subscription") SUBSCRIPTION,
    @JsonFieldName("lifetime") LIFETIME
}
