/*
 * Holds the list of cross-promotion ads, defaulting to an empty list rather than null.
 */
package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FirebaseCrossPromotionAdsJson(
    var elements: List<FirebaseCrossPromotionAd>? = listOf()
) : Serializable
