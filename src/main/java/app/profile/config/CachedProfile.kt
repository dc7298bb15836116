/*
 * Pairs a parsed profile layout with the config source it came from.
 */
package app.profile.config

import app.profile.source.ConfigSource
import com.velmerel.profile.model.ProfileConfigResponse

internal data class CachedProfile(
    val response: ProfileConfigResponse,
    val source: ConfigSource
)
