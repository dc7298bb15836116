/*
 * Result of one answered quiz question, used to build the feedback shown after answering.
 */
package app.bible.quiz

data class BibleQuizAnswerFeedback(
    val isCorrect: Boolean,
    val correctAnswer: String?,
    val explanation: String,
    val isLastQuestion: Boolean
)
