/*
 * Builds a language's vocabulary journey file path; "en" gives journey/vocabulary_journey_en.json.
 */
package com.velmerel.managers

object VocabularyJourneyPaths {
    fun getJourneyFilePath(language: String): String = "journey/vocabulary_journey_$language.json"
}
