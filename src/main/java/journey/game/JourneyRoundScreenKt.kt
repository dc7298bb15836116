/*
 * Renders one round of the journey game from a JourneyGameState snapshot and sends every user
 * action (close, next, leave, pronounce) to JourneyGameViewModel, which owns the game state. The
 * main column stacks a header with the close button, answer count and lives, then a progress bar,
 * the card-deck question area, and a Next/Finish button whose fade and enabled flag both follow
 * state.showNextButton. Overlays appear only when the state says so: the result sheet when
 * showResultSheet is set and the leave sheet when showLeaveSheet is set. The only local state is
 * isPronouncing, which the pronounce flow sets and which shows a blocking loading dialog.
 */
package journey.game

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import audio.rememberMediaVolume
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoicePlayer
import app.journey.JourneySoundManager
import app.journey.VibrationHelper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import quiz2.AnswerStatus
import quiz2.QuizResultBottomSheet
import resources.R
import app.collection.Pronouncer
import app.view.components.PrimaryButton
import app.view.components.LoadingDialog
import app.view.components.closeNavigationIcon
import components.LeaveQuizSheet
import app.theme.AppTheme
import app.voice.quote.QuoteVoiceSource
import app.voice.quote.ResultState

/**
 * Per-round layout: top bar (close button, answer count, lives), progress bar, the question
 * container and the next button. Result, pronounce and leave sheets also live here.
 */
@Composable
fun JourneyRoundScreen(
    state: JourneyGameState,
    viewModel: JourneyGameViewModel,
    sounds: JourneySoundManager,
    haptics: VibrationHelper,
    bottomInset: Dp,
    onLeaveConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val colors = AppTheme.colorScheme
    // This scope is tied to the composition, so a pronounce coroutine launched from it is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val volume = rememberMediaVolume()
    // Set only by the voice flow below: a Ready result sets it true, and an Error or any other
    // result sets it false.
    var isPronouncing by remember { mutableStateOf(false) }

    // A hidden button keeps its place in the layout, so showing it causes no jump; the alpha fades
    // from 0 to 1 over 250 ms, and enabled stops taps while it is invisible.
    val animatedAlpha by animateFloatAsState(
        targetValue = if (state.showNextButton) 1f else 0f,
        animationSpec = tween(250),
        label = "journeyNext",
    )

    // The caller's inset is added to the fixed bottom gap; for example, an inset of 24dp gives
    // 38dp of bottom padding.
    Column(
        modifier
            .fillMaxSize()
            .background(colors.background())
            .statusBarsPadding()
            .padding(
                top = 4.dp,
                bottom = 14.dp + bottomInset,
            ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The weight gives the header and question area all height the button does not need, which
        // keeps the button pinned at the bottom.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(
                Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(colors.surface, CircleShape)
                            .testTag("journey.game.close"),
                        contentAlignment = Alignment.Center,
                    ) {
                        // This only reports the tap. In this screen, the caller's onLeaveConfirmed
                        // runs only from the leave sheet's confirm action.
                        closeNavigationIcon(onClick = { viewModel.onClosedTapped() })
                    }

                    // This spacer pushes the counters to the right edge.
                    Spacer(Modifier.weight(1f))

                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(
                            Modifier
                                .background(colors.surface, CircleShape)
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_answers),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                            )
                            // Shows how many answers have been given so far, whether they were
                            // right or wrong.
                            Text(
                                text = state.answers.size.toString(),
                                color = colors.text,
                                style = AppTheme.typography.label,
                            )
                        }

                        Box(
                            Modifier
                                .background(colors.surface, CircleShape)
                                .padding(12.dp),
                        ) {
                            // Lives are drawn from remainingQuestions against the round's lives as
                            // the maximum.
                            AnimatedLivesView(
                                lives = state.remainingQuestions,
                                maxLives = state.round.lives,
                                sounds = sounds,
                            )
                        }
                    }
                }

                // Gets the number of correct answers, and animates only when the round uses a
                // timer.
                ReactiveProgressBar(
                    progress = state.progress,
                    color = state.answers.count { it.isCorrect },
                    animate = state.round.useTimer,
                )
            }

            // This second weight lets the question container fill the height left under the
            // header.
            CardDeckQuestionContainer(
                state = state,
                viewModel = viewModel,
                sounds = sounds,
                haptics = haptics,
                modifier = Modifier.weight(1f),
            )
        }

        // The label reads Finish when either isLastQuestion or isFinishingRound is true, and Next
        // otherwise.
        PrimaryButton(
            text = stringResource(
                if (!state.isLastQuestion && !state.isFinishingRound) R.string.next else R.string.finish
            ),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .graphicsLayer { alpha = animatedAlpha },
            enabled = state.showNextButton,
            onClick = { viewModel.onNextTapped() },
        )
    }

    if (state.showResultSheet) {
        val question = state.currentQuestion
        // Takes the most recent answer as the result for the current question. It is null when no
        // answer exists yet, and then the status below becomes Failure.
        val resolvedAnswer = state.answers.lastOrNull()
        // Prefers the quote stored with the answer and falls back to the question's own quote.
        val resultQuote = resolvedAnswer?.quote ?: question.quote
        // Dismissing and tapping Next both call onNextTapped, so closing the sheet advances the
        // round. canClose is true only on the last question or while finishing.
        QuizResultBottomSheet(
            quote = resultQuote,
            question = question.quote,
            status = if (resolvedAnswer?.correct == true) AnswerStatus.Success else AnswerStatus.Failure,
            canClose = state.isLastQuestion || state.isFinishingRound,
            gameType = question.mechanic.gameType,
            onDismiss = { viewModel.onNextTapped() },
            onNext = { viewModel.onNextTapped() },
            onPronounce = {
                AnalyticsManager.registerAction(
                    "Pronounce Touched",
                    mapOf("Origin" to "Journey Game Result"),
                )
                scope.launch {
                    // Nothing would be heard with the media volume at zero.
                    if (volume == 0) {
                        // With volume at zero, this branch logs the event and shows a toast
                        // instead of playing anything.
                        AnalyticsManager.registerAction("Journey Game - Toast")
                        ToastManager.postMessage(context.getString(R.string.volume_muted))
                    } else if (VoicePlayer.isVoiceReady()) {
                        // The flow is collected until it completes. Each emission updates
                        // isPronouncing, which shows or hides the loading dialog.
                        QuoteVoiceSource().voiceFor(question.quote)
                            .onEach { voiceResult ->
                                when (voiceResult) {
                                    is ResultState.Ready -> isPronouncing = true
                                    is ResultState.Error -> {
                                        // Clearing the flag first closes the loading dialog before
                                        // the error toast appears.
                                        isPronouncing = false
                                        ToastManager.postMessage(context.getString(R.string.pronounce_error))
                                    }
                                    else -> isPronouncing = false
                                }
                            }
                            .collect()
                    } else {
                        // Used when VoicePlayer is not ready. This path never sets isPronouncing,
                        // so no loading dialog appears.
                        Pronouncer().pronounce(question.quote)
                    }
                }
            },
        )
    }

    if (isPronouncing) {
        // The empty onDismissRequest means back or outside taps cannot close the dialog. It goes
        // away only when isPronouncing becomes false.
        LoadingDialog(
            message = stringResource(R.string.pronouncing),
            onDismissRequest = {},
        )
    }

    if (state.showLeaveSheet) {
        // On confirm the view-model state is reset before the caller's leave callback runs.
        // Dismissing only resets the state.
        LeaveQuizSheet(
            onConfirm = {
                viewModel.resetState()
                onLeaveConfirmed()
            },
            onDismiss = { viewModel.resetState() },
        )
    }
}
