/*
 * Gson-mapped record of one quiz session: a Long date plus per-question answers that reference
 * questions by id.
 */
package com.velmerel.quiz.bible

import com.google.gson.annotations.SerializedName

data class BibleQuizSessionRecord(
    @SerializedName("date") val date: Long,
    @SerializedName("answers") val answers: List<Answer>,
) {
    data class Answer(
        @SerializedName("questionId") val questionId: Int,
        @SerializedName("selectedAnswerId") val selectedAnswerId: String,
        @SerializedName("isCorrect") val isCorrect: Boolean,
    )

    /**
     * Session score; zero when answers is empty.
     */
    fun countCorrect(): Int = answers.count { it.isCorrect }
}
