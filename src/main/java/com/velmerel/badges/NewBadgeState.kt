/*
 * Serializable badge record per type; both flags default to false when omitted.
 */
package com.velmerel.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class NewBadgeState(
    val key: HomeBadgeType,
    val isNew: Boolean = false,
    val isHighlighted: Boolean = false
)
