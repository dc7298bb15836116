package app.journey

import com.velmerel.model.UserQuote

/**
 * The player's answer to the question at [questionIndex]; [pick] is null when time ran out.
 */
data class JourneyAnswer(
    val questionIndex: Int,
    val pick: UserQuote?,
    val isCorrect: Boolean,
) {
    val quote: UserQuote?
        get() = pick

    val correct: Boolean
        get() = isCorrect
}
