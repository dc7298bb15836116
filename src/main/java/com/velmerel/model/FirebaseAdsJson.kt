package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/** The remote ads setup: one ad group (frequency and waterfall) per placement. */
@Keep
data class FirebaseAdsJson(
    var readQuotes: FirebaseGroupAd = FirebaseGroupAd(),
    var main: FirebaseGroupAd = FirebaseGroupAd(),
    var themes: FirebaseGroupAd = FirebaseGroupAd(),
    var categories: FirebaseGroupAd = FirebaseGroupAd(),
    var appIcons: FirebaseGroupAd = FirebaseGroupAd(),
    var saveImage: FirebaseGroupAd = FirebaseGroupAd(),
) : Serializable
