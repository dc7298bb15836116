/*
 * Binds the share callback to one answer, logs an analytics event, then forwards the answer with
 * the Boolean the row supplies.
 */
package app.quiz.review

import com.velmerel.managers.AnalyticsManager

internal class ShareClickListener(
    val onShareClick: Function2<QuizAnswer, Boolean, Unit>,
    val quizAnswer: QuizAnswer,
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        AnalyticsManager.trackEvent("Practice Screen Review - Share")
        onShareClick.invoke(quizAnswer, value)
    }
}
