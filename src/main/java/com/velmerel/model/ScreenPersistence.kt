/*
 * Serializable record of where a screen's value is saved, under which key, and whether it is also
 * sent to the server.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ScreenPersistence(
    /** Falls back to [DESTINATION_USER_DEFAULTS] when null. */
    val destination: String? = null,
    val key: String? = null,
    val sendToServer: Boolean = false,
) {
    fun resolvedDestination(): String = destination ?: DESTINATION_USER_DEFAULTS

    companion object {
        const val DESTINATION_USER_DEFAULTS: String = "userDefaults"
        const val DESTINATION_TAGS: String = "tags"
    }
}
