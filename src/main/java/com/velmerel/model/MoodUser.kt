package com.velmerel.model

import androidx.annotation.Keep

/** The mood the user reported (e.g. during onboarding), with its reasons and optional notes. */
@Keep
data class MoodUser(
    val mood: String,
    val reasons: List<String> = emptyList(),
    val notes: MoodNotes? = null,
) {
    /** This entry with blank notes dropped, its notes as a list (empty when there are none). */
    fun verified(): Verified = Verified(mood, reasons, listOfNotNull(notes?.takeIf { it.text.isNotBlank() }))

    @Keep
    data class Verified(
        val mood: String,
        val reasons: List<String>,
        val notes: List<MoodNotes>,
    )
}
