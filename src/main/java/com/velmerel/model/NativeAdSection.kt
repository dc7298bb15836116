package com.velmerel.model

import androidx.annotation.Keep

/** A page of the in-app "sections" promo: title, description and the name of its icon drawable. */
@Keep
data class NativeAdSection(
    val title: String,
    val description: String,
    val icon: String,
)
