/*
 * Holds an enabled flag for one app, which Moshi reads from the app_id and enabled keys.
 */
package com.evdarex.attribution

import com.squareup.moshi.Json

data class RemoteConfig(
    @param:Json(name = "app_id") val appId: String,
    @param:Json(name = "enabled") val enabled: Boolean
)
