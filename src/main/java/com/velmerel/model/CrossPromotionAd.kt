/*
 * A serializable ad entry with an identifier, a weight that defaults to one and optional
 * conditions.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CrossPromotionAd(
    val identifier: String,
    val weight: Int = 1,
    val conditions: CrossPromotionConditions? = null
)
