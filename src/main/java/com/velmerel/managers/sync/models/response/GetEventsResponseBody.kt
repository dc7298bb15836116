/*
 * Response read by Gson holding a status code and events; only events is public.
 */
package com.velmerel.managers.sync.models.response

import com.google.gson.annotations.SerializedName
import com.velmerel.managers.sync.models.Event

class GetEventsResponseBody(
    @SerializedName("code") private val code: Int,
    @SerializedName("events") val events: List<Event>
)
