/*
 * Response read by Gson whose public field is the last_event value, as a Long.
 */
package com.velmerel.managers.sync.models.response

import com.google.gson.annotations.SerializedName

class LastSyncEventResponseBody(
    @SerializedName("code") private val code: Int,
    @SerializedName("last_event") val lastEvent: Long
)
