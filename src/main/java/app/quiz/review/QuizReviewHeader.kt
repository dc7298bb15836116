package app.quiz.review

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme

/** The line above the reviewed answers. */
@Composable
fun QuizReviewHeader(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(StringRes.review_header),
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 4.dp),
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )
}
