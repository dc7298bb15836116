package app.flashcards2

import app.flashcards.Flashcard

/**
 * UI state of the deck session, filled in by [FlashcardsViewModel.loadDeck].
 */
data class FlashcardsDeckState(
    val loaded: Boolean = false,
    val deck: List<Flashcard> = emptyList(),
    val options: FlashcardsOptions = FlashcardsOptions.default,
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
)
