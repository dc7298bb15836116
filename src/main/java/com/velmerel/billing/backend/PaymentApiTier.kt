/*
 * Plan tiers named by the backend, from trial through lifetime, with NONE as an explicit no-plan
 * value.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

enum class PaymentApiTier {
    @JsonFieldName("trial") TRIAL,
    @JsonFieldName("weekly") WEEKLY,
    @JsonFieldName("monthly") MONTHLY,
    @JsonFieldName("yearly") YEARLY,
    @JsonFieldName("lifetime") LIFETIME,
    @JsonFieldName("none") NONE
}
