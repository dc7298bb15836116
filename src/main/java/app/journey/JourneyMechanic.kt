/*
 * Defines the journey's game mechanics, each with a stored key and a display label. Each entry
 * maps to an optional badge string resource and to the quiz GameType that plays it, and fromKey
 * turns a stored key back into an entry.
 */
package app.journey

import app.resources.StringRes
import quiz2.GameType

enum class JourneyMechanic(val key: String, val label: String) {
    GuessWord("guessWord", "Guess-the-word"),
    FillGap("fillGap", "Fill-in-the-gap"),
    SynonymMatch("synonymMatch", "Synonym-match"),
    MeaningMatch("meaningMatch", "Meaning-match"),
    CompleteWord("completeTheWord", "Complete-the-word");

    val badgeRes: Int?
        get() = when (this) {
            GuessWord -> StringRes.guess_word_description
            CompleteWord -> null
            FillGap -> StringRes.fill_gap_description
            SynonymMatch -> StringRes.synonym_match_description
            MeaningMatch -> StringRes.meaning_match_description
        }

    val gameType: GameType
        get() = when (this) {
            // Two mechanics share one game type, so gameType alone cannot tell CompleteWord from
            // GuessWord.
            GuessWord, CompleteWord -> GameType.GuessTheWord
            FillGap -> GameType.FillInTheGap
            SynonymMatch -> GameType.MatchSynonyms
            MeaningMatch -> GameType.MeaningMatch
        }

    companion object {
        /**
         * Matching is exact on key, not name, and unknown input falls back to GuessWord instead of
         * throwing.
         */
        fun fromKey(raw: String): JourneyMechanic =
            entries.firstOrNull { it.key == raw } ?: GuessWord
    }
}
