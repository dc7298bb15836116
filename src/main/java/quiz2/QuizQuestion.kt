/*
 * One question: the correct quote, its source, the other options, and the user's pick or
 * self-rating.
 */
package quiz2

import com.velmerel.model.UserQuote
import com.velmerel.view.quiz.QuestionSource

data class QuizQuestion(
    val successOption: UserQuote,
    val source: QuestionSource,
    val options: List<UserQuote> = emptyList(),
    val pickedOption: UserQuote? = null,
    val selfRated: Boolean? = null
) {

    // The other options followed by the correct one; the order is not shuffled here.
    fun getShuffledOptions(): List<UserQuote> {
        // With options [A, B] and correct quote C this returns [A, B, C], so the correct quote is
        // always last.
        return options + successOption
    }

    fun isAnsweredCorrectly(): Boolean {
        // A non-null selfRated wins over the pick; otherwise the answer is correct only when
        // pickedOption equals successOption, so a missing pick counts as wrong.
        return this.selfRated ?: (this.pickedOption == this.successOption)
    }

    override fun toString(): String {
        return "Question(successOption=$successOption, source=$source, options=$options, pickedOption=$pickedOption, selfRated=$selfRated)"
    }

}
