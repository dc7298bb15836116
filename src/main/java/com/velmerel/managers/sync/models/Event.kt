package com.velmerel.managers.sync.models

import com.google.gson.annotations.SerializedName

/**
 * One synced change. The id is the number the server's "last_event" fields refer to.
 */
class Event(
    @SerializedName("id") val id: Long,
    @SerializedName("type") val type: String,
    @SerializedName("payload") val payload: String?
)
