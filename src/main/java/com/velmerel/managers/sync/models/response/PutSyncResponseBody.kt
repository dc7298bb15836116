/*
 * Reply read by Gson with a private code and message, plus a last_event that may be null.
 */
package com.velmerel.managers.sync.models.response

import com.google.gson.annotations.SerializedName

class PutSyncResponseBody(
    @SerializedName("code") private val code: Int,
    @SerializedName("message") private val message: String?,
    @SerializedName("last_event") val lastEvent: Long?
)
