package com.velmerel.popups

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Request body for the popups request.
 */
data class PopupsRequestBody(
    @field:JsonFieldName("user_gender") val userGender: String,
    @field:JsonFieldName("user_country") val userCountry: String,
    @field:JsonFieldName("user_id") val userId: String,
)
