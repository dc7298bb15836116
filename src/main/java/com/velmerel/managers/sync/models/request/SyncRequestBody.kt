/*
 * Sync request payload: Gson writes the event list under events, the device under device.
 */
package com.velmerel.managers.sync.models.request

import com.google.gson.annotations.SerializedName
import com.velmerel.managers.sync.models.Device
import com.velmerel.managers.sync.models.Event

class SyncRequestBody(
    @SerializedName("events") private val events: List<Event>,
    @SerializedName("device") private val device: Device
)
