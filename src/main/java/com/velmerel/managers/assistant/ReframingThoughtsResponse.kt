/*
 * The affirmation list of a reframing reply, kept by @Keep so it can be deserialised.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class ReframingThoughtsResponse(
    val affirmations: List<String>,
)
