/*
 * Kinds of billing problem, mapped from the backend's snake_case JSON strings.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

enum class PaymentApiBillingIssueType {
    @JsonFieldName("grace_period") GRACE_PERIOD,
    @JsonFieldName("account_hold") ACCOUNT_HOLD
}
