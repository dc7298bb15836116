/*
 * Wraps a two-argument collection callback into a one-argument one bound to a single answer, and
 * logs an analytics event before each forwarded call.
 */
package app.quiz.review

import com.velmerel.managers.AnalyticsManager

internal class CollectionClickListener(
    val onCollectionClick: Function2<QuizAnswer, Boolean, Unit>,
    val quizAnswer: QuizAnswer,
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        AnalyticsManager.trackEvent("Practice Screen Review - Add To Collection")
        onCollectionClick.invoke(quizAnswer, value)
    }
}
