/*
 * Pairs an ad frequency with an ordered waterfall of ads, both serializable objects.
 */
package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FirebaseGroupAd(
    var adFrequency: Int = 0,
    var waterfall: List<FirebaseAd>? = listOf()
) : Serializable
