package com.velmerel.model

import androidx.annotation.Keep
import app.model.AdFormat
import java.io.Serializable

/**
 * One entry of a remote ads waterfall: the format to show and, for AdMob formats, the ad unit and
 * its AdMob name. A cross-promotion carries only its format.
 */
@Keep
data class FirebaseAd(
    var type: AdFormat = AdFormat.native,
    var adUnitId: String? = null,
    var admobName: String? = null,
) : Serializable
