/*
 * Holds an immutable snapshot of a quiz run (the deck, the current position and the answers given
 * so far) and derives counts and position from it.
 */
package com.velmerel.quiz.bible

data class BibleQuizSession(
    val questions: List<BibleQuizQuestion>,
    val currentIndex: Int = 0,
    val answers: List<BibleQuizAnswer> = emptyList()
) {
    /**
     * Null once currentIndex passes the end or when the deck is empty.
     */
    val currentQuestion: BibleQuizQuestion?
        get() = questions.getOrNull(currentIndex)

    val correctCount: Int
        get() = answers.count { it.isCorrect }

    val questionCount: Int
        get() = questions.size

    val isLastQuestion: Boolean
        get() = currentIndex == questions.lastIndex
}
