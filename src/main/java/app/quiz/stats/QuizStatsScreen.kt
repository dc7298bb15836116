package app.quiz.stats

import androidx.compose.runtime.Composable
import quiz2.GameType

/**
 * Result screen of a practice quiz: the result sweep, the share action and the review button of
 * [ChallengeStatsScreen]. [ringtoneUri] is the label of the word list the quiz was built from, if
 * any; the result does not depend on it.
 */
@Composable
fun QuizStatsScreen(
    state: QuizResultScreenState,
    gameType: GameType,
    onReview: () -> Unit,
    onClose: () -> Unit,
    ringtoneUri: String? = null,
) {
    ChallengeStatsScreen(
        state = state,
        gameType = gameType,
        onReviewAnswers = onReview,
        onBack = onClose
    )
}
