package quiz2

import com.velmerel.view.quiz.QuestionSource

/**
 * Where a quiz word comes from (read, unread, or an alternative pick), under the name the quiz
 * generator uses.
 */
typealias ReadState = QuestionSource

/** The tag stored on a generated option's quote, logged as the word's source. */
val QuestionSource.value: String
    get() = name
