package com.velmerel.managers.sync.models.response

import json.JsonField
import com.velmerel.managers.sync.models.Event

/**
 * The code field is private, so callers can read only events.
 */
class GetEventsResponseBody(
    @JsonField("code") private val code: Int,
    @JsonField("events") val events: List<Event>
)
