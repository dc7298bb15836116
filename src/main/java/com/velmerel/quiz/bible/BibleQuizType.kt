/*
 * Quiz kinds, each tied to a fixed slug string.
 */
package com.velmerel.quiz.bible

enum class BibleQuizType(val slug: String) {
    WhoSaidThis("who-said-this"),
    GuessTheVerse("guess-the-verse"),
    CompleteTheVerse("complete-the-verse"),
    ScriptureAndHistory("scripture-and-history");

    companion object {
        /**
         * Returns the first entry whose slug matches exactly, case included, or null when none
         * does.
         */
        fun findBySlug(slug: String): BibleQuizType? = entries.firstOrNull { it.slug == slug }
    }
}
