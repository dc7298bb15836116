package quiz2

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.resources.StringIds
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote

/** Background of an answer option: green once right, red once wrong, the card surface before. */
@Composable
fun answerBackgroundColor(status: AnswerStatus): Color = when (status) {
    AnswerStatus.Success -> AppTheme.colorScheme.success
    AnswerStatus.Failure -> AppTheme.colorScheme.failure
    AnswerStatus.Neutral -> AppTheme.colorScheme.surface
}

/** Text color matching [answerBackgroundColor]. */
@Composable
fun answerContentColor(status: AnswerStatus): Color = when (status) {
    AnswerStatus.Success -> AppTheme.colorScheme.onSuccess
    AnswerStatus.Failure -> AppTheme.colorScheme.onFailure
    AnswerStatus.Neutral -> AppTheme.colorScheme.onSurface
}

/**
 * The check or cross of an answered option. A neutral option keeps the same room empty, so the
 * text beside it does not move when the answer comes in.
 */
@Composable
fun AnswerStatusIcon(status: AnswerStatus, modifier: Modifier = Modifier.size(32.dp)) {
    when (status) {
        AnswerStatus.Success -> Image(
            painter = painterResource(StringIds.ic_success),
            contentDescription = null,
            modifier = modifier
        )
        AnswerStatus.Failure -> Image(
            painter = painterResource(StringIds.ic_failure),
            contentDescription = null,
            modifier = modifier
        )
        AnswerStatus.Neutral -> Box(modifier)
    }
}

/**
 * A card with [count] - 1 cards peeking out below it, each a little narrower and fainter, so the
 * prompt reads as the top of a deck. [content] is drawn on the top card.
 */
@Composable
fun CardStack(
    modifier: Modifier = Modifier,
    count: Int,
    content: @Composable () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    val layers = count.coerceAtLeast(1)
    Box(modifier = modifier.padding(bottom = (8 * (layers - 1)).dp)) {
        // Drawn from the bottom card up, so the top card covers the others.
        for (depth in layers - 1 downTo 1) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        translationY = (8 * depth).dp.toPx()
                        scaleX = 1f - 0.05f * depth
                        alpha = 1f - 0.3f * depth
                    }
                    .background(AppTheme.colors.cardBackground, shape)
                    .border(1.dp, AppTheme.colorScheme.border, shape)
            )
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .background(AppTheme.colors.cardBackground, shape)
                .border(1.dp, AppTheme.colorScheme.border, shape),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

/**
 * One answer choice. It can be tapped only while [showProgress] is true, that is until the page
 * has an answer; afterwards its [status] colors it. Meaning-match options hold whole definitions,
 * so they use the body style instead of the title style of single words.
 */
@Composable
fun QuizOptionButton(
    text: String,
    status: AnswerStatus,
    showProgress: Boolean,
    gameType: GameType,
    onAnswerClick: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    val background by animateColorAsState(answerBackgroundColor(status), label = "quiz_option_background")
    val isDefinition = gameType == GameType.MeaningMatch
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clip(shape)
            .background(background, shape)
            .border(1.dp, if (status == AnswerStatus.Neutral) AppTheme.colorScheme.border else background, shape)
            .clickable(enabled = showProgress, onClick = onAnswerClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AnswerStatusIcon(status, Modifier.size(24.dp))
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = answerContentColor(status),
            textAlign = TextAlign.Center,
            maxLines = if (isDefinition) 4 else 2,
            style = if (isDefinition) AppTheme.typography.body else AppTheme.typography.title
        )
        Box(Modifier.size(24.dp))
    }
}

/** The quiz's progress bar; [progress] is clamped to 0..1 and animated. */
@Composable
fun QuizProgress(progress: Float, modifier: Modifier = Modifier) {
    val animated by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 300),
        label = "quiz_progress"
    )
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(AppTheme.colorScheme.surface)
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(animated)
                .clip(RoundedCornerShape(50))
                .background(AppTheme.colorScheme.progressFill)
        )
    }
}

/**
 * The sheet shown after an answer: whether it was right, the asked word ([question]) with its
 * definition and, after a wrong pick, the picked word ([quote]). [canClose] marks the last page:
 * only then can the sheet be swiped away ([onDismiss]), and its button reads "Finish" instead of
 * "Next". [onSecondary] and [onTertiary], when given, add the keep-practicing and finish actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizResultBottomSheet(
    quote: UserQuote,
    question: UserQuote,
    status: AnswerStatus,
    canClose: Boolean,
    gameType: GameType,
    onDismiss: () -> Unit,
    onNext: () -> Unit,
    onPronounce: () -> Unit,
    onSecondary: (() -> Unit)? = null,
    onTertiary: (() -> Unit)? = null
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { canClose }
    )
    val asked = question.toQuote()
    val isCorrect = status == AnswerStatus.Success
    ModalBottomSheet(
        onDismissRequest = { if (canClose) onDismiss() },
        sheetState = sheetState,
        containerColor = if (isCorrect) AppTheme.colorScheme.success else AppTheme.colorScheme.failure
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AnswerStatusIcon(status, Modifier.size(32.dp))
                Text(
                    text = stringResource(if (isCorrect) R.string.quiz_result_correct else R.string.quiz_result_incorrect),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    color = answerContentColor(status),
                    style = AppTheme.typography.title
                )
                IconButton(onClick = onPronounce) {
                    Image(
                        painter = painterResource(R.drawable.ic_sound),
                        contentDescription = stringResource(R.string.cd_pronounce_word),
                        colorFilter = ColorFilter.tint(answerContentColor(status))
                    )
                }
            }
            if (!isCorrect) {
                Text(
                    text = stringResource(R.string.quiz_result_correct_answer),
                    color = answerContentColor(status),
                    style = AppTheme.typography.label
                )
            }
            Text(
                text = asked.word,
                color = answerContentColor(status),
                style = AppTheme.typography.title
            )
            // Meaning-match asks with the word, so the definition is the answer shown here; the
            // other games show it as a reminder of the asked word's meaning.
            Text(
                text = asked.getDefinition(androidx.compose.ui.platform.LocalContext.current),
                color = answerContentColor(status),
                style = AppTheme.typography.body
            )
            if (!isCorrect && quote.id != question.id && gameType != GameType.Test) {
                Text(
                    text = quote.toQuote().word,
                    color = answerContentColor(status),
                    style = AppTheme.typography.body
                )
            }
            PrimaryButton(
                text = stringResource(if (canClose) R.string.quiz_finish else R.string.quiz_next),
                modifier = Modifier.fillMaxWidth(),
                onClick = onNext
            )
            if (onSecondary != null) {
                SecondaryButton(
                    text = stringResource(R.string.quiz_keep_practicing),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onSecondary
                )
            }
            if (onTertiary != null) {
                SecondaryButton(
                    text = stringResource(R.string.finish),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onTertiary
                )
            }
        }
    }
}

/** The rounded card a game's result details sit on. */
@Composable
fun ResultCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.cardBackground, shape)
            .border(1.dp, AppTheme.colorScheme.border, shape)
            .padding(16.dp)
    ) {
        content()
    }
}

/** A bordered, table-like box, as used for the rules of a game. */
@Composable
fun TableBorderVocabulary(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, AppTheme.colorScheme.border, shape)
            .clip(shape)
            .padding(16.dp)
    ) {
        content()
    }
}

/**
 * A compact answer button, colored by [status] like [QuizOptionButton]; it reacts to taps only
 * while [enabled].
 */
@Composable
fun QuizAnswerButton(
    text: String,
    status: AnswerStatus,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = modifier
            .clip(shape)
            .background(answerBackgroundColor(status), shape)
            .border(1.dp, AppTheme.colorScheme.border, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = answerContentColor(status),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = AppTheme.typography.body
        )
    }
}
