package com.evdarex.attribution

import Oc.e_2

/**
 * Both fields are non-nullable, unlike the optional fields of the other payload classes.
 */
data class RemoteConfig(
    @param:e_2(name = "app_id") val appId: String,
    @param:e_2(name = "enabled") val enabled: Boolean
)
