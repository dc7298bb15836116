/*
 * Binds the favorite callback to one answer so the row supplies only the Boolean, and logs an
 * analytics event before forwarding both.
 */
package app.quiz.review

import com.velmerel.managers.AnalyticsManager

internal class FavoriteClickListener(
    val onFavoriteClick: Function2<QuizAnswer, Boolean, Unit>,
    val quizAnswer: QuizAnswer,
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        AnalyticsManager.trackEvent("Practice Screen Review - Favorite Touched")
        onFavoriteClick.invoke(quizAnswer, value)
    }
}
