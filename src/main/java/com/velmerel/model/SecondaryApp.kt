package com.velmerel.model

import androidx.annotation.DrawableRes

/** One of our other apps, promoted with its name, icon and store package. */
data class SecondaryApp(
    val name: String,
    @DrawableRes val icon: Int,
    val packageName: String,
)
