/*
 * Defines the serializable states the quiz widget UI moves between: loading, a question by index,
 * the moment just after an answer, completion, and a premium gate. Each subtype has an explicit
 * SerialName, so stored data is tied to those strings and not to the Kotlin class names, and
 * changing one of them breaks previously saved state.
 */
package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the current state of the Quiz Widget UI
 */
@Keep
@Serializable
sealed class QuizWidgetState {

    /**
     * Loading state
     */
    @Serializable
    @SerialName("com.velmerel.view.widget.quiz.QuizWidgetState.Loading")
    @Keep
    data object Loading : QuizWidgetState()

    /**
     * Displaying a specific question
     * @param questionIndex Index of question to display
     */
    @Serializable
    @SerialName("com.velmerel.view.widget.quiz.QuizWidgetState.Question")
    @Keep
    data class Question(
        val questionIndex: Int
    ) : QuizWidgetState()

    /**
     * Records the index of the question just answered, the chosen word id, and whether that choice
     * was correct.
     */
    @Serializable
    @SerialName("com.velmerel.view.widget.quiz.QuizWidgetState.JustAnswered")
    @Keep
    data class JustAnswered(
        val questionIndex: Int,
        val selectedWordId: String,
        val isCorrect: Boolean
    ) : QuizWidgetState()

    /**
     * Completed state
     */
    @Serializable
    @SerialName("com.velmerel.view.widget.quiz.QuizWidgetState.Completed")
    @Keep
    data object Completed : QuizWidgetState()

    @Serializable
    @SerialName("com.velmerel.view.widget.quiz.QuizWidgetState.PremiumRequired")
    @Keep
    data object PremiumRequired : QuizWidgetState()
}
