/*
 * Immutable state of one Bible quiz screen, holding the current question with its options and
 * progress, answer feedback, sheet and paywall flags, and favorited and saved question ids; every
 * property is a val, so any update needs copy().
 */
package app.bible.quiz

import com.velmerel.model.UserQuote
import com.velmerel.quiz.bible.BibleQuizQuestion

data class BibleQuizUiState(
    val question: BibleQuizQuestion? = null,
    val questionIndex: Int = 0,
    val totalQuestions: Int = 0,
    val options: List<BibleQuizOptionItem> = emptyList(),
    val progress: Float = 0f,
    val isAnswered: Boolean = false,
    val showNextButton: Boolean = false,
    val isLastQuestion: Boolean = false,
    val feedback: BibleQuizAnswerFeedback? = null,
    val showCloseSheet: Boolean = false,
    val showUnlockSheet: Boolean = false,
    val paywallRequest: Long? = null,
    val finished: Boolean = false,
    val leave: Boolean = false,
    val answerEvent: Int = 0,
    val lastAnswerCorrect: Boolean? = null,
    val favoritedQuestionIds: Set<Int> = emptySet(),
    val savedQuestionIds: Set<Int> = emptySet(),
    val collectionEditRequest: UserQuote? = null,
    val savedToCollection: SavedQuoteToCollection? = null,
) {
    /**
     * Alias that returns finished unchanged, so it is false until finished is set.
     */
    val isFinished: Boolean
        get() = finished

    /**
     * Same alias for leave, which also defaults to false.
     */
    val isLeave: Boolean
        get() = leave
}
