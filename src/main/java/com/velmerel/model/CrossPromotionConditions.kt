package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Eligibility rules of a cross-promotion: reads and days since install it needs, whether it is
 * only for free users, and an optional gender or religion it targets.
 */
@Keep
@Serializable
data class CrossPromotionConditions(
    val minReads: Int = 0,
    val minDaysSinceInstall: Int = 0,
    val requiresFreeUser: Boolean = false,
    val requiredGender: String? = null,
    val requiredReligion: String? = null,
)
