/*
 * Request body pairing a user id with a list of purchase-validation entries.
 */
package com.velmerel.billing.backend

import com.google.gson.annotations.SerializedName as JsonFieldName

data class RestorePurchasesRequest(
    @JsonFieldName("user_id") val userId: String,
    @JsonFieldName("purchases") val purchases: List<ValidatePurchaseRequest>
)
