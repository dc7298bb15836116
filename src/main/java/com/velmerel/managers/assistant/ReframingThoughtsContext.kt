/*
 * Inputs for a reframing request; the muted and read word lists default to empty.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class ReframingThoughtsContext(
    val content: String,
    val count: Int,
    val gender: String,
    val muted: List<String> = emptyList(),
    val read: List<String> = emptyList(),
)
