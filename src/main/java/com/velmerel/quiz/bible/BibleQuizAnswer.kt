/*
 * Pairs a question with the chosen answer id and whether it was correct.
 */
package com.velmerel.quiz.bible

data class BibleQuizAnswer(
    val question: BibleQuizQuestion,
    val selectedAnswerId: String,
    val isCorrect: Boolean,
)
