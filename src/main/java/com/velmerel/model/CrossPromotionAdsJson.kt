/*
 * A serializable list of ads, empty when the field is absent.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CrossPromotionAdsJson(
    val ads: List<CrossPromotionAd> = emptyList()
)
