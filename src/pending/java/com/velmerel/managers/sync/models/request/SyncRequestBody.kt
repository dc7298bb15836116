package com.velmerel.managers.sync.models.request

import json.JsonField
import com.velmerel.managers.sync.models.Device
import com.velmerel.managers.sync.models.Event

/**
 * Payload that uploads local events together with the device they came from.
 */
class SyncRequestBody(
    @JsonField("events") private val events: List<Event>,
    @JsonField("device") private val device: Device
)
