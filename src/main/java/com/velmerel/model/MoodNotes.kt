package com.velmerel.model

import androidx.annotation.Keep

/** The user's own words about their mood. */
@Keep
data class MoodNotes(
    val text: String,
)
