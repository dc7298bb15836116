package com.velmerel.model

import androidx.annotation.Keep

/** A content language the user can choose: its display name and its code ("en", "es", ...). */
@Keep
data class Language(
    val name: String,
    val code: String,
)
