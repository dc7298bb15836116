package com.velmerel.managers.sync.models.response

import json.JsonField

/**
 * lastEvent is non-null here, unlike the nullable field in PutSyncResponseBody.
 */
class LastSyncEventResponseBody(
    @JsonField("code") private val code: Int,
    @JsonField("last_event") val lastEvent: Long
)
