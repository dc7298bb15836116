package app.journey

/**
 * A finished journey round with the answers given, and the outcome they add up to.
 */
data class Revisit(
    val round: ActiveRound,
    val answers: List<JourneyAnswer>,
) {
    val correctCount: Int
        get() = answers.count { it.isCorrect }

    /** Failed once the wrong answers reach the round's lives. */
    val result: RoundResult
        get() = RoundResult.of(answers.count { !it.isCorrect }, round.lives)

    val isPassed: Boolean
        get() = result == RoundResult.Passed

    /** Correct answers over the round's questions; 0 for an empty round. */
    val correctRatio: Float
        get() = if (round.questions.isEmpty()) 0f else correctCount.toFloat() / round.questions.size
}
