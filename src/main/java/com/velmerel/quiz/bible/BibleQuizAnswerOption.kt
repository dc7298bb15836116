/*
 * Holds one selectable answer: an identifier and its display text.
 */
package com.velmerel.quiz.bible

data class BibleQuizAnswerOption(
    val id: String,
    val text: String,
)
