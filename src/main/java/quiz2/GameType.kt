/*
 * Lists the quiz game kinds as a serializable enum; constants are encoded by name, so renaming one
 * changes serialized values.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.GameType")
enum class GameType {
    Shuffle,
    Sprint,
    Rush,
    Perfection,
    GuessTheWord,
    MeaningMatch,
    FillInTheGap,
    MatchSynonyms,
    Test,
    ReminderMeaningMatch,
    ReminderSynonymMatch,
    HistoryGame,
    MistakesGame,
    ListGame,
    Flashcards
}
