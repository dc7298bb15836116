package app.quiz.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import quiz.WidgetQuizOption

/** One stat tile of the test result screen, on the same card as the test intro's tiles. */
@Composable
fun QuizStatCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
    content: @Composable () -> Unit
) {
    WidgetQuizOption(modifier = modifier, contentPadding = contentPadding, content = content)
}
