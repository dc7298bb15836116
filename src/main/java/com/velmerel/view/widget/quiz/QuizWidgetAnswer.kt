/*
 * Serializable record of one quiz widget answer: question, chosen word and correctness.
 */
package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class QuizWidgetAnswer(
    val questionId: String,
    val selectedWordId: String,
    val isCorrect: Boolean
)
