/*
 * Describes a backend-reported billing problem: its kind plus detection and grace-end times as raw
 * strings.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

data class PaymentApiBillingIssue(
    @JsonFieldName("type") val type: PaymentApiBillingIssueType? = null,
    @JsonFieldName("detected_at") val detectedAt: String? = null,
    @JsonFieldName("grace_end") val graceEnd: String? = null
)
