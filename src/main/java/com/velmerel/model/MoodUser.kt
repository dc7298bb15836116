package com.velmerel.model

import androidx.annotation.Keep

/** The mood the user reported (e.g. during onboarding), with its reasons and optional notes. */
@Keep
data class MoodUser(
    val mood: String,
    val reasons: List<String> = emptyList(),
    val notes: MoodNotes? = null,
)
