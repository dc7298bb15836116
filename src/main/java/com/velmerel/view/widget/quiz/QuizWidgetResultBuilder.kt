/*
 * Converts the stored widget game state for a game id into a QuizSession, resolving every word id
 * through ContentManager.getUserQuote. It returns null when there is no state, when the state has
 * no questions, or when no question survives resolution.
 */
package com.velmerel.view.widget.quiz

import com.velmerel.managers.ContentManager
import widgetstore.PlanType
import com.velmerel.view.quiz.QuestionSource
import quiz2.QuizQuestion
import quiz2.QuizSession

object QuizWidgetResultBuilder {
    fun buildQuizResult(gameId: Int): QuizSession? {
        val state = PlanType.getGameState(gameId) ?: return null
        if (state.questions.isEmpty()) {
            return null
        }

        // A question is dropped when its correct word id resolves to null, so the session can hold
        // fewer questions than the state.
        val questions = state.questions.mapNotNull { question ->
            val correctOption = ContentManager.getUserQuote(question.correctWordId)
                ?: return@mapNotNull null

            // The correct word is removed from the options, and any option whose word id resolves
            // to null is silently left out.
            val options = question.options
                .filter { it.wordId != question.correctWordId }
                .mapNotNull { ContentManager.getUserQuote(it.wordId) }

            // Only the first answer with a matching questionId counts; an unanswered question gets
            // a null pickedOption.
            val answer = state.answers.firstOrNull { it.questionId == question.questionId }
            val pickedOption = answer?.selectedWordId?.let(ContentManager::getUserQuote)

            QuizQuestion(
                successOption = correctOption,
                source = QuestionSource.Alternative,
                options = options,
                pickedOption = pickedOption
            )
        }

        // This is reached with an empty list when the correct word of every question failed to
        // resolve.
        if (questions.isEmpty()) {
            return null
        }

        return QuizSession(
            id = state.gameId,
            questions = questions,
        )
    }
}
