/*
 * Holds Compose pieces for the quiz answer review list: a header item that a lazy list can render,
 * and a preview that draws one AnswerItem with fixed sample data. Neither keeps state; the header
 * takes its text, colors and style from string resources and AppTheme each time it composes.
 */
package app.quiz.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.velmerel.model.UserQuote
import model.VocabularyState
import resources.R
import app.theme.AppTheme

object QuizAnswersReviewComposables {

    /**
     * Each read of the getter yields a lambda for a lazy list item scope. The background comes
     * before padding, so the 20dp rounded shape spans the full width, including the 16dp
     * horizontal and 12dp vertical insets, and the centered text sits inside them.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit
        get() = {
            // Display header text
            Text(
                text = stringResource(R.string.review_answer_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        shape = RoundedCornerShape(20.dp),
                        color = AppTheme.colorScheme.headerBackground
                    )
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                color = AppTheme.colorScheme.headerText,
                textAlign = TextAlign.Companion.Center,
                style = AppTheme.typography.header
            )
        }


    @Preview
    @Composable
    private fun ReviewScreenPreview() {
        // Both VocabularyState values are built from the same quote text and id with both flags
        // false, and every callback is a no-op, so the preview shows layout only.
        AnswerItem(
            VocabularyState(
                UserQuote(
                    quote = "assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)",
                    id = "1234-1234-1234"
                ),
                false,
                false
            ),
            VocabularyState(
                UserQuote(
                    quote = "assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)",
                    id = "1234-1234-1234"
                ),
                false,
                false
            ),
            false,
            onFavoriteClick = { },
            onCollectionClick = { },
            onShareClick = { },
            onSoundClick = { }
        )
    }
}
