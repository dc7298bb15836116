package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One remote cross-promotion entry: what to show and its weight in the random pick (an entry of
 * weight 3 is picked three times as often as one of weight 1). The default entry shows the
 * default ad.
 */
@Keep
data class FirebaseCrossPromotionAd(
    var type: AdType? = AdType.random,
    var weight: Int = 1,
) : Serializable
