/*
 * Gson model of the quiz JSON: a category list plus questions, where each question carries its
 * answer options and names the correct one by id.
 */
package com.velmerel.quiz.bible

import com.google.gson.annotations.SerializedName

data class BibleQuizPayload(
    @SerializedName("categories") val categories: List<Category> = emptyList(),
    @SerializedName("questions") val questions: List<Question> = emptyList(),
) {
    data class Category(
        @SerializedName("slug") val slug: String = "",
        @SerializedName("title") val title: String = "",
    )

    data class AnswerOption(
        @SerializedName("id") val id: String = "",
        @SerializedName("text") val text: String = "",
    )

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and JSON keys left out
     * keep these values; only quote may be null.
     */
    data class Question(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("question") val question: String = "",
        @SerializedName("answers") val answers: List<AnswerOption> = emptyList(),
        @SerializedName("correctAnswerId") val correctAnswerId: String = "",
        @SerializedName("explanation") val explanation: String = "",
        @SerializedName("category") val category: String = "",
        @SerializedName("quote") val quote: String? = null,
    )
}
