/*
 * Holds one quiz answer option: its id, shown text and answer status.
 */
package app.bible.quiz

import quiz2.AnswerStatus

data class BibleQuizOptionItem(
    val id: String,
    val text: String,
    val status: AnswerStatus,
)
