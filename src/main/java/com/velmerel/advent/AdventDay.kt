package com.velmerel.advent

import androidx.annotation.Keep

/**
 * A single Advent Calendar entry, decoded from `advent_calendar.json`.
 */
@Keep
data class AdventDay(
    val day: Int = 0,
    val week: Int = 0,
    val verse: String = "",
    val reference: String = "",
    val scene: String? = null,
    val translations: Map<String, Translation>? = null,
) {
    /** "verse @ -reference". */
    val favoriteQuote: String get() = "$verse @ -$reference"

    /** Stable favorite id, e.g. "AD7E0000-0000-4000-8000-000000000001". */
    val favoriteQuoteId: String
        get() = "AD7E0000-0000-4000-8000-${day.toString().padStart(12, '0')}"

    /** Copy with verse/reference taken from [language]'s translation, if any; translations are dropped. */
    fun localized(language: String): AdventDay {
        // A null translations map and a missing language both keep the bundled verse and
        // reference.
        val translation = translations?.get(language)
            ?: return copy(translations = null)
        return copy(verse = translation.verse, reference = translation.reference, translations = null)
    }

    @Keep
    data class Translation(
        val verse: String = "",
        val reference: String = "",
    )
}
