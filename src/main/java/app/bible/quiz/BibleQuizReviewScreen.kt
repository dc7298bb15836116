/*
 * Renders the end-of-quiz review: one card per answered Bible quiz question, in a scrolling list
 * under a top bar with a Finish action. ReviewScreen logs a screen view tagged with the origin,
 * then hands everything else to ReviewContent, which builds the Scaffold and one reviewCard per
 * answer. The favorite and saved sets live with the caller, so each card only reads its flags and
 * reports taps back through onFavorite and onSave with its own answer. AnswerRow draws one answer
 * line with a correct or wrong icon.
 */
package app.bible.quiz

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.quiz.bible.BibleQuizAnswer
import app.view.components.AppSnackbarHost
import app.view.components.ScreenTopBar
import app.view.components.TopBarTextButton
import components.TrackScreenView
import res.R
import app.theme.AppTheme

// ── Review ────────────────────────────────────────────────────────────────────

@Composable
fun ReviewScreen(
    hostState: SnackbarStateHolder,
    answers: List<BibleQuizAnswer>,
    favoritedQuestionIds: Set<Any>,
    savedQuestionIds: Set<Any>,
    origin: String,
    onFavorite: (BibleQuizAnswer) -> Unit,
    onSave: (BibleQuizAnswer) -> Unit,
    onFinish: () -> Unit,
) {
    // The origin string reaches only this analytics event; ReviewContent never sees it, so the
    // layout can be shown without logging a view.
    TrackScreenView("Bible Quiz Review - Viewed", mapOf("origin" to origin))
    ReviewContent(hostState, answers, favoritedQuestionIds, savedQuestionIds, onFavorite, onSave, onFinish)
}

/**
 * The opt-in covers testTagsAsResourceId, which is marked experimental in Compose UI.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ReviewContent(
    hostState: SnackbarStateHolder,
    answers: List<BibleQuizAnswer>,
    favoritedQuestionIds: Set<Any>,
    savedQuestionIds: Set<Any>,
    onFavorite: (BibleQuizAnswer) -> Unit,
    onSave: (BibleQuizAnswer) -> Unit,
    onFinish: () -> Unit,
) {
    // Turning on testTagsAsResourceId at the Scaffold exposes every testTag below it, such as
    // biblequiz.review and biblequiz.review.finish, as a resource id to UI test tools.
    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true }.testTag("biblequiz.review"),
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.bible_quiz_review_title),
                actions = {
                    Box(modifier = Modifier.testTag("biblequiz.review.finish")) {
                        // The Box exists only to carry the finish test tag around
                        // TopBarTextButton; the tap goes straight to onFinish.
                        TopBarTextButton(stringResource(R.string.finish), onFinish)
                    }
                },
            )
        },
        snackbarHost = { AppSnackbarHost(hostState) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Question ids act as list keys and as lookups in both sets, so an id must be unique
            // within answers, because LazyColumn rejects duplicate keys. A question is drawn as
            // favorited or saved only when its own id is in the matching set.
            items(answers, key = { it.question.id }) { answer ->
                reviewCard(
                    answer = answer,
                    isFavorited = favoritedQuestionIds.contains(answer.question.id),
                    isSaved = savedQuestionIds.contains(answer.question.id),
                    onFavorite = { onFavorite(answer) },
                    onSave = { onSave(answer) },
                )
            }
        }
    }
}

@Composable
private fun reviewCard(
    answer: BibleQuizAnswer,
    isFavorited: Boolean,
    isSaved: Boolean,
    onFavorite: () -> Unit,
    onSave: () -> Unit,
) {
    // One shape feeds both clip and border, so the outline follows the same rounded corners as the
    // surface fill.
    val shape = AppTheme.shapes.medium
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(shape).background(AppTheme.colorScheme.surface)
            .border(1.dp, AppTheme.colorScheme.outline, shape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The bottom padding comes before clip and background, so it adds space outside the chip.
        // The later padding insets the text inside the background-coloured chip, which stands out
        // against the surface card.
        Text(
            text = answer.question.quotedQuestion,
            style = AppTheme.typography.titleMedium,
            color = AppTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 4.dp)
                .clip(AppTheme.shapes.small)
                .background(AppTheme.colorScheme.background)
                .padding(horizontal = 8.dp, vertical = 4.dp),
        )
        Text(
            text = answer.question.categoryTitle,
            style = AppTheme.typography.bodyMedium,
            color = AppTheme.colorScheme.onSurface,
        )
        // The correct answer row comes first on every card, whether the pick was right or wrong.
        AnswerRow(text = answer.question.correctAnswerText, correct = true)
        if (!answer.isCorrect) {
            // A wrong pick adds a second row under the correct one. If getAnswerText returns null for
            // the selected id, only the correct row is shown.
            answer.question.getAnswerText(answer.selectedAnswerId)?.let { AnswerRow(text = it, correct = false) }
        }
        // Cards whose question has no quote show no favorite or save buttons, so those questions
        // can't be favorited or saved from this screen.
        if (answer.question.quote != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onFavorite) {
                    // The filled or outlined icon only mirrors isFavorited; the tap calls
                    // onFavorite and leaves any change to the caller's set.
                    Image(
                        painter = painterResource(if (isFavorited) R.drawable.ic_favorite_filled else R.drawable.ic_favorite),
                        contentDescription = stringResource(R.string.favorite),
                        modifier = Modifier.size(24.dp),
                    )
                }
                // Works like the favorite button: the icon follows isSaved and the tap goes to
                // onSave.
                IconButton(onClick = onSave) {
                    Image(
                        painter = painterResource(if (isSaved) R.drawable.ic_saved else R.drawable.ic_save),
                        contentDescription = stringResource(R.string.save),
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun AnswerRow(text: String, correct: Boolean) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null content description, so screen readers hear only the answer text,
        // not whether it was correct.
        Image(
            painter = painterResource(if (correct) R.drawable.ic_answer_correct else R.drawable.ic_answer_wrong),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        Text(
            text = text,
            style = AppTheme.typography.bodyLarge,
            color = AppTheme.colorScheme.onSurface,
        )
    }
}
