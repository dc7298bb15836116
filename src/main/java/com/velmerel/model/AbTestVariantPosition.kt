package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Decodes with position 0 when the JSON has no position field.
 */
@Serializable
@Keep
data class AbTestVariantPosition(
    //In case of missing property
    val position: Int = 0
)
