package com.velmerel.managers.sync.models.response

import json.JsonField

/**
 * lastEvent is nullable, so callers must handle a response without it.
 */
class PutSyncResponseBody(
    @JsonField("code") private val code: Int,
    @JsonField("message") private val message: String?,
    @JsonField("last_event") val lastEvent: Long?
)
