package app.flashcards2

import app.flashcards.Flashcard

/**
 * UI state of the deck session, filled in by [FlashcardsViewModel.start].
 */
data class FlashcardsDeckState(
    val loaded: Boolean = false,
    val deck: List<Flashcard> = emptyList(),
    val options: FlashcardsOptions = FlashcardsOptions.defaults,
    /** Size of the deck when it was loaded. */
    val initialCount: Int = 0,
    val learnedCount: Int = 0,
    val againCount: Int = 0,
    val showsCoachHints: Boolean = false,
    val coachIndex: Int = 0,
    val finished: Boolean = false,
    val knownCount: Int = 0,
    val dontKnowCount: Int = 0,
    val elapsedSeconds: Long = 0,
    val showLeaveSheet: Boolean = false,
    val leaving: Boolean = false,
    /** Id of the quiz stored for the results review. */
    val reviewQuizId: String? = null,
) {
    /**
     * Counts only known and don't-know answers; againCount is not added in.
     */
    val answeredCount: Int
        get() = knownCount + dontKnowCount

    /**
     * Returns 0 for an empty deck instead of dividing by zero; for example, 4 learned of 10 gives
     * 0.4.
     */
    val learnedRatio: Float
        get() = if (initialCount == 0) 0f else learnedCount.toFloat() / initialCount

    /** Set once leaving was confirmed; the screen then closes. */
    val shouldClose: Boolean
        get() = leaving
}
