/*
 * Pairs a quote with its answer status: Success, Failure or Neutral.
 */
package quiz2

import com.velmerel.model.UserQuote

data class QuizOption(val quote: UserQuote, val status: AnswerStatus)
