/*
 * Groups a definition quote with its options and optional answer.
 */
package quiz2

import com.velmerel.model.UserQuote

data class QuizPage(
    val definition: UserQuote,
    val options: List<QuizOption>,
    val answer: QuizOption?
) {
    /**
     * Recomputed on each read: option quotes not equal to the definition, in option order.
     */
    val wrongOptions get() = options.map { it.quote }.filter { it != definition }
}
