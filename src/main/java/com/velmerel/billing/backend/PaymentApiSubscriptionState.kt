/*
 * Subscription lifecycle states the backend reports; Gson matches each constant by its annotated
 * name, and reads an unrecognised string as null.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

enum class PaymentApiSubscriptionState {
    @JsonFieldName("active") ACTIVE,
    @JsonFieldName("in_trial") IN_TRIAL,
    @JsonFieldName("in_grace_period") IN_GRACE_PERIOD,
    @JsonFieldName("on_hold") ON_HOLD,
    @JsonFieldName("paused") PAUSED,
    @JsonFieldName("canceled") CANCELED,
    @JsonFieldName("expired") EXPIRED,
    @JsonFieldName("revoked") REVOKED
}
