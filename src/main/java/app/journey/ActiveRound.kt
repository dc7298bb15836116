package app.journey

/**
 * One round of a journey game as planned by [QuizPlanner.generate]: its questions in play order,
 * the lives (wrong answers the round allows) and, for boss rounds, the seconds per question.
 */
data class ActiveRound(
    val game: JourneyGame,
    val context: JourneyGameContext,
    val steps: List<JourneyQuestion>,
    val lives: Int,
    val timeLimit: Int?,
) {
    /** Same for every replay of the same game, so "Try again" keeps it. */
    val id: String
        get() = "${context.chapterId}#${game.globalIndex}"

    val questions: List<JourneyQuestion>
        get() = steps

    val isBossRound: Boolean
        get() = game.kind.isBoss()

    /** Boss rounds play the bonus cue when the deck is dealt. */
    val isBonus: Boolean
        get() = isBossRound

    /** Timed rounds move on by themselves after each answer. */
    val isAutoAdvance: Boolean
        get() = timeLimit != null

    val useTimer: Boolean
        get() = timeLimit != null

    val timerDuration: Int?
        get() = timeLimit

    /** The round ends once this many answers are wrong. */
    val targetWrongAnswers: Int
        get() = lives
}
