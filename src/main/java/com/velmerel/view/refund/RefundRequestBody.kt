/*
 * Request payload whose two optional fields Gson writes under snake_case keys.
 */
package com.velmerel.view.refund

import com.google.gson.annotations.SerializedName

data class RefundRequestBody(
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("mixpanel_user_id") val mixpanelUserId: String? = null
)
