/*
 * Renders one Bible quiz session in Compose and routes every user action to the view model.
 * BibleQuizScreen runs the side effects: view tracking and flag resets for each question, and
 * haptics plus a shake when an answer arrives. It passes a plain state snapshot and callbacks down
 * to BibleQuizScreenContent. The content shows a header with the close icon and progress bar, a
 * question area that crossfades per question, and a next button. One Animatable is shared by the
 * answer effect, which drives it, and the options column, which reads it as a sideways offset.
 * Bottom sheets for answer feedback, exit and unlock are composed after the content and appear
 * according to fields of the state.
 */
package app.bible.quiz

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import com.velmerel.managers.VibrationHelper
import com.velmerel.quiz.bible.BibleQuizAnswerOption
import com.velmerel.quiz.bible.BibleQuizQuestion
import com.velmerel.quiz.bible.BibleQuizType
import components.AppBottomSheet
import app.view.components.closeNavigationIcon as actionIcon
import app.view.components.destructiveButton
import app.view.components.primaryButton
import app.view.components.QuizAnswerOptionButtonBible as quizAnswerOptionButton
import app.view.components.quizProgressBarBible
import resources.R
import app.theme.AppTheme
import kotlin.math.sin

private val previewQuestion = BibleQuizQuestion(
    id = 1,
    question = "Let there be light.",
    answers = listOf(
        BibleQuizAnswerOption("1a", "Jesus"),
        BibleQuizAnswerOption("1b", "God"),
        BibleQuizAnswerOption("1c", "An angel"),
        BibleQuizAnswerOption("1d", "Moses"),
    ),
    correctAnswerId = "1b",
    explanation = "God spoke these words on the first day of creation, as recorded in Genesis 1:3.",
    categoryType = BibleQuizType.WhoSaidThis,
    categoryTitle = "Who said this?",
    quote = "And God said, \"Let there be light,\" and there was light.\n-Genesis 1:3",
)

/**
 * Stateful entry point. The content tree gets only the state and method references, while the two
 * sheet bodies receive the view model itself.
 */
@Composable
fun BibleQuizScreen(bibleQuizViewModel: BibleQuizViewModel, uiState: BibleQuizUiState) {
    val viewModel = bibleQuizViewModel
    val state = uiState
    val context = LocalContext.current
    // Shake progress, where 0 means the options sit at rest and a run from 0 to 1 is one full
    // shake. It is remembered so it survives recomposition and is shared by the effect below and
    // the content.
    val progress = remember { Animatable(0f) }
    // Keyed on the question index, so this runs on first composition and again for each
    // question.
    LaunchedEffect(state.questionIndex) { viewModel.trackQuestionViewed() }
    // Launched in its own coroutine on each questionIndex change, alongside the tracking effect
    // above.
    LaunchedEffect(state.questionIndex) { viewModel.resetFlags() }

    // Haptic feedback for each answer; a wrong answer also shakes the options
    LaunchedEffect(state.answerEvent) {
        // A null result means no answer has been given yet, so nothing vibrates on first
        // composition. The effect is keyed on answerEvent rather than the result, so two wrong
        // answers in a row still fire twice.
        val isCorrect = state.lastAnswerCorrect ?: return@LaunchedEffect
        // A correct answer gives one light vibration; a wrong answer gives a double pulse and a
        // 400 ms shake.
        if (isCorrect) {
            VibrationHelper.vibrateLight(context)
        } else {
            VibrationHelper.vibrateDoublePulse(context)
            // A new answerEvent cancels this coroutine and starts a new one, so snapping to 0
            // first makes an interrupted shake restart from rest.
            progress.snapTo(0f)
            progress.animateTo(1f, animationSpec = tween(400, easing = LinearEasing))
            // Returns to exactly 0 after the run. At 1 the sine is only near zero because of float
            // error, so this avoids leaving a sub-pixel offset.
            progress.snapTo(0f)
        }
    }

    // Intercepts system back so it triggers the same action as the close icon instead of leaving
    // the screen.
    BackHandler { viewModel.showUnlockDialog() }

    // progress.value is read during composition, so each animation frame recomposes the content
    // and moves the options.
    BibleQuizScreenContent(
        state = state,
        progress = progress.value,
        onClose = viewModel::showUnlockDialog,
        onAnswerSelected = viewModel::onAnswerSelected,
        onNext = viewModel::onNextTapped,
    )

    // Shown whenever the state carries feedback. Continue reports onQuizFinished, and swiping the
    // sheet away reports showLockedDialog.
    state.feedback?.let { feedback ->
        BibleQuizAnswerSheet(
            feedback = feedback,
            onContinue = viewModel::onQuizFinished,
            onDismiss = viewModel::showLockedDialog,
        )
    }

    // Exit confirmation, whose dismiss clears the overlay through resetOverlay.
    if (state.showCloseSheet) {
        AppBottomSheet(
            content = { ExitButtons(viewModel) },
            title = stringResource(R.string.bible_quiz_exit_title),
            onDismiss = viewModel::resetOverlay,
        )
    }

    // Dismissing the unlock sheet calls clearPendingAnswer.
    if (state.showUnlockSheet) {
        AppBottomSheet(
            content = { UnlockButton(viewModel) },
            title = stringResource(R.string.bible_quiz_unlock_title),
            subtitle = stringResource(R.string.bible_quiz_unlock_subtitle),
            onDismiss = viewModel::clearPendingAnswer,
        )
    }
}

/**
 * Stateless so it can be driven directly with a state value. progress defaults to 0, which means
 * no shake. testTagsAsResourceId exposes the "biblequiz.*" tags as resource ids for UI Automator
 * tests.
 */
@Composable
fun BibleQuizScreenContent(
    state: BibleQuizUiState,
    progress: Float = 0f,
    onClose: () -> Unit,
    onAnswerSelected: (String) -> Unit,
    onNext: () -> Unit,
) {
    Scaffold(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("biblequiz.root"),
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        QuizContentLayout(
            state = state,
            onClose = onClose,
            progress = progress,
            onAnswerSelected = onAnswerSelected,
            onNext = onNext,
            padding = padding,
        )
    }
}

@Composable
private fun QuizContentLayout(
    state: BibleQuizUiState,
    onClose: () -> Unit,
    progress: Float,
    onAnswerSelected: (String) -> Unit,
    onNext: () -> Unit,
    padding: PaddingValues,
) {
    // Scaffold insets are applied first, then the extra 12 dp top and 16 dp bottom spacing inside
    // them.
    Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .padding(top = 12.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .padding(bottom = 4.dp),
        ) {
            actionIcon(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .testTag("biblequiz.close"),
                onClick = onClose,
            )

            // Uses state.progress, the quiz completion value, which is separate from the shake
            // progress parameter. The 60 dp side padding keeps the centred bar clear of the close
            // icon at the start edge.
            quizProgressBarBible(
                progress = state.progress,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 60.dp)
                    .fillMaxWidth()
            )
        }

        // The whole state is the target, but contentKey is questionIndex. A transition runs only
        // when the question changes; changes within one question, such as option statuses, update
        // in place. The 300 ms fade-in and 200 ms fade-out play at the same time.
        AnimatedContent(
            targetState = state,
            modifier = Modifier.weight(1f),
            transitionSpec = {
                fadeIn(animationSpec = tween(durationMillis = 300)) togetherWith
                        fadeOut(animationSpec = tween(durationMillis = 200))
            },
            label = "question",
            contentKey = { it.questionIndex },
        ) { quizState ->
            ContentWrapper(
                state = quizState,
                progress = progress,
                onAnswerSelected = onAnswerSelected
            )
        }

        // The button enters by fading in while sliding up from half its own height below.
        AnimatedVisibility(
            visible = state.showNextButton,
            enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
        ) {
            primaryButton(
                text = if (state.isLastQuestion) {
                    stringResource(R.string.bible_quiz_finish)
                } else {
                    stringResource(R.string.bible_quiz_next)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .testTag("biblequiz.next"),
                onClick = onNext,
            )
        }
    }
}

@Composable
private fun ContentWrapper(
    state: BibleQuizUiState,
    progress: Float,
    onAnswerSelected: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no question, only the bottom spacer is shown.
        state.question?.let { q ->
            CategoryTag(text = q.categoryTitle)

            Spacer(Modifier.height(32.dp))

            QuestionCard(text = q.question)

            Spacer(Modifier.height(32.dp))

            AnimatedQuizContent(
                state = state,
                progress = progress,
                onAnswerSelected = onAnswerSelected,
            )
        }
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun AnimatedQuizContent(
    state: BibleQuizUiState,
    progress: Float,
    onAnswerSelected: (String) -> Unit,
) {
    // The shake is applied as a graphicsLayer translation, so it moves the drawn options without
    // changing their layout or their siblings. For example, at progress 0.5 the offset is 10 dp ×
    // sin(1.5π), which is −10 dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // Horizontal shake, three half-waves over the progress range
                translationX = 10.dp.toPx() * sin(progress * Math.PI.toFloat() * 3f)
            },
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Every option is disabled once the question is answered, which blocks a second answer.
        // Each button reports its own option id.
        state.options.forEach { opt ->
            quizAnswerOptionButton(
                text = opt.text,
                state = opt.status,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isAnswered,
                onClick = { onAnswerSelected(opt.id) }
            )
        }
    }
}

@Composable
private fun ExitButtons(
    viewModel: BibleQuizViewModel
) {
    // "Stay" only clears the overlay, while "Leave" moves on to the review sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        primaryButton(
            text = stringResource(R.string.bible_quiz_exit_stay),
            modifier = Modifier.fillMaxWidth(),
            onClick = { viewModel.resetOverlay() },
        )
        destructiveButton(
            text = stringResource(R.string.bible_quiz_exit_leave),
            modifier = Modifier.fillMaxWidth(),
            onClick = { viewModel.showReviewSheet() },
        )
    }
}

@Composable
private fun BibleQuizAnswerSheet(
    feedback: BibleQuizAnswerFeedback,
    onContinue: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The header carries the correct or incorrect verdict, and the body carries the explanation
    // and the continue button.
    AppBottomSheet(
        header = { AnswerSheetHeader(feedback) },
        content = { AnswerSheetFeedback(feedback, onContinue) },
        onDismiss = onDismiss,
        horizontalAlignment = Alignment.End,
    )
}

@Composable
private fun AnswerSheetHeader(feedback: BibleQuizAnswerFeedback) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon with a null contentDescription, so screen readers rely on the text
        // beside it.
        Image(
            painter = painterResource(
                if (feedback.isCorrect) R.drawable.ic_bible_quiz_correct else R.drawable.ic_bible_quiz_incorrect
            ),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        Text(
            text = if (feedback.isCorrect) {
                stringResource(R.string.bible_quiz_correct)
            } else {
                stringResource(R.string.bible_quiz_incorrect)
            },
            color = AppTheme.colorScheme.text,
            style = AppTheme.typography.title,
        )
    }
}

@Composable
private fun AnswerSheetFeedback(feedback: BibleQuizAnswerFeedback, onContinue: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The correct-answer line appears only when the feedback supplies one. It is a bold label,
        // a space, then the answer text.
        feedback.correctAnswer?.let { correctAnswer ->
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(R.string.bible_quiz_correct_answer_label))
                    }
                    append(" ")
                    append(correctAnswer)
                },
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.body,
            )
        }
        Text(
            text = feedback.explanation,
            color = AppTheme.colorScheme.textSecondary,
            style = AppTheme.typography.body,
        )
        Spacer(Modifier.height(12.dp))
        // Chooses between the finish and next labels from the feedback's own isLastQuestion, not
        // from the screen state.
        primaryButton(
            text = if (feedback.isLastQuestion) {
                stringResource(R.string.bible_quiz_finish)
            } else {
                stringResource(R.string.bible_quiz_next)
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("biblequiz.feedback.cta"),
            onClick = onContinue,
        )
    }
}

@Composable
private fun CategoryTag(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(AppTheme.shapes.small)
            .background(AppTheme.colorScheme.surface)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = AppTheme.colorScheme.textSecondary,
        style = AppTheme.typography.label,
    )
}

/**
 * remember(text) resets the scale to 1 for each new question text. Each layout that overflows
 * lowers the scale by 0.05, which recomposes and lays out again, until the text fits or reaches
 * the 0.5 floor. From 1.0 that takes at most 10 passes, giving 0.95, 0.90 and so on down to 0.50.
 */
@Composable
private fun QuestionCard(text: String) {
    val style = AppTheme.typography.title
    // Shrinks the text step by step until it fits inside the card
    var fontScale by remember(text) { mutableFloatStateOf(1f) }
    val shape = AppTheme.shapes.large
    // Height follows from width through the aspect ratio, so a card 340 dp wide is about 193 dp
    // tall before the 24/16 dp inner padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.7631578f)
            .clip(shape)
            .background(AppTheme.colorScheme.surface)
            .border(1.dp, AppTheme.colorScheme.border, shape)
            .padding(horizontal = 24.dp, vertical = 16.dp)
            .testTag("biblequiz.question"),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = AppTheme.colorScheme.text,
            textAlign = TextAlign.Center,
            onTextLayout = { result ->
                if (result.hasVisualOverflow && fontScale > 0.5f) {
                    // coerceAtLeast keeps float error in the subtraction from taking the scale
                    // below 0.5.
                    fontScale = (fontScale - 0.05f).coerceAtLeast(0.5f)
                }
            },
            style = style.copy(
                fontSize = style.fontSize * fontScale,
                lineHeight = if (style.lineHeight.isUnspecified) {
                    style.lineHeight
                } else {
                    style.lineHeight * fontScale
                },
            ),
        )
    }
}

@Composable
private fun UnlockButton(viewModel: BibleQuizViewModel) {
    // The unlock call to action calls onUnlockTapped.
    primaryButton(
        text = stringResource(R.string.bible_quiz_unlock_cta),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("biblequiz.unlock.cta"),
        onClick = { viewModel.onUnlockTapped() },
    )
}
