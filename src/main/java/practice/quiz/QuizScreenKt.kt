/*
 * Draws one quiz session with Jetpack Compose. QuizScreen holds the top bar, the progress bar, the
 * leave-game sheet and back handling, and it animates between pages chosen by state.current. Each
 * page is drawn by QuizPage, which shows a prompt card and option buttons. When overrideGameType
 * is not Test and an answer exists, QuizPage also shows a result sheet and a delayed Next button.
 * promptText and choiceLabel decide which side of a quote the prompt shows and which side the
 * choices show. Taps report the option's index up through onAnswerClick, and both Next paths end
 * in onNextQuestion.
 */
package practice.quiz

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import audio.rememberVolume as rememberVolumeLevel
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VibrationHelper
import com.velmerel.managers.VoicePlayer
import com.velmerel.managers.WordInformationManager
import com.velmerel.managers.toQuote
import com.velmerel.managers.trackEvent
import com.velmerel.voices.VoiceDownloadWorker
import app.resources.R
import app.view.components.LeaveGameBottomSheet
import app.view.components.LoadingDialog
import app.view.components.PrimaryButton
import app.view.components.closeNavigationIcon as actionNavigationIcon
import app.collection.Pronouncer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.theme.AppTheme
import app.voice.quote.ResultState as AudioDownloadState
import app.voice.quote.QuoteVoiceSource as AudioDownloader
import app.quotes2.exampleFor
import app.quotes2.withoutWordTypes
import quiz2.AnswerStatus
import quiz2.CardStack
import quiz2.GameType
import quiz2.GameTypes
import quiz2.QuizOption
import quiz2.QuizOptionButton
import quiz2.QuizProgress
import quiz2.QuizPage
import quiz2.QuizResultBottomSheet

/**
 * Renders a single question page. The caller owns the answer state: it passes quizPage.answer in
 * and learns of taps through onAnswerClick. Everything kept here, namely the dismissed result and
 * the loading dialog, is local UI state.
 */
@Composable
fun QuizPage(
    quizPage: QuizPage,
    gameType: GameType,
    showProgress: Boolean,
    showHeader: Boolean = false,
    overrideGameType: GameType? = null,
    showFeedback: Boolean = false,
    onAnswerClick: (Int) -> Unit,
    onNext: (Boolean) -> Unit,
    onSoundClick: (() -> Unit)? = null,
    onFinish: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Keyed on quizPage.answer, so each new answer object reopens the result sheet. The sheet's
    // callbacks set this to null without touching quizPage.answer, so the sheet stays closed until
    // the parent supplies a different answer.
    var result by remember(quizPage.answer) { mutableStateOf(quizPage.answer) }

    val scope = rememberCoroutineScope()
    // Read during composition and checked later in the sound handler. A level of 0 shows a toast
    // instead of playing anything.
    val volumeLevel = rememberVolumeLevel()
    var isDialogVisible by remember { mutableStateOf(false) }

    // Keyed on the definition id, so the download is queued once per quote rather than on every
    // recomposition.
    LaunchedEffect(quizPage.definition.id) {
        VoiceDownloadWorker.enqueueDownload(
            context,
            listOf(quizPage.definition),
            showFeedback
        )
    }

    // A null overrideGameType also takes this branch. Only an explicit Test override skips the
    // result sheet and the Next button and keeps just the vibration feedback.
    if (overrideGameType != GameType.Test) {
        result?.let {
            // Keyed on the result object, so each new answer vibrates once: a short pulse on
            // success, a double pulse on failure, and nothing for Neutral.
            LaunchedEffect(it) {
                when (it.status) {
                    AnswerStatus.Success -> {
                        VibrationHelper.vibrateShortPulse(context)
                    }

                    AnswerStatus.Failure -> {
                        VibrationHelper.vibrateDoublePulse(context)
                    }

                    AnswerStatus.Neutral -> {}
                }
            }
            // The arguments are positional: content, definition, status, whether this is the last
            // page, game type, then the close, next, sound, keep-practicing and finish callbacks.
            QuizResultBottomSheet(
                it.quote,
                quizPage.definition,
                it.status,
                showProgress,
                gameType,
                {
                    result = null
                    trackEvent("Practice Screen Result - Closed")
                },
                {
                    result = null
                    // true tells QuizScreen that Next came from the result sheet, so it logs the
                    // result event rather than the page event.
                    onNext(true)
                },
                {
                    trackEvent(
                        "Practice Screen Review - Sound Button Pressed",
                        mapOf("Quote Id" to quizPage.definition.id)
                    )
                    // Runs in the composition's scope, so leaving the page cancels an audio fetch
                    // that is still going. If the voice isn't ready, the local Pronouncer is used
                    // instead of downloading.
                    scope.launch {
                        if (volumeLevel == 0) {
                            ToastManager.show(context.getString(R.string.sound_error))
                        } else if (VoicePlayer.isVoiceReady()) {
                            // collect() suspends until the flow completes. onEach toggles the
                            // dialog on every emitted state, so any state other than Loading hides
                            // it.
                            AudioDownloader().voiceFor(quizPage.definition)
                                .onEach { state ->
                                    // The loading dialog stays up only while the audio is being fetched
                                    when (state) {
                                        is AudioDownloadState.Loading -> isDialogVisible = true

                                        is AudioDownloadState.Error -> {
                                            // The dialog is hidden before the toast, so the error
                                            // never appears behind a blocking loading dialog.
                                            isDialogVisible = false
                                            ToastManager.show(context.getString(R.string.voice_download_error))
                                        }

                                        else -> isDialogVisible = false
                                    }
                                }
                                .collect()
                        } else {
                            Pronouncer().pronounce(quizPage.definition)
                        }
                    }
                },
                onSoundClick?.let { callback ->
                    {
                        result = null
                        callback()
                    }
                },
                onFinish?.let { callback ->
                    {
                        result = null
                        callback()
                    }
                }
            )
        }
    } else {
        // With the Test override there is no local result copy, so the effect keys on
        // quizPage.answer directly and only vibrates.
        LaunchedEffect(quizPage.answer) {
            quizPage.answer?.let {
                when (it.status) {
                    AnswerStatus.Success -> {
                        VibrationHelper.vibrateShortPulse(context)
                    }

                    AnswerStatus.Failure -> {
                        VibrationHelper.vibrateDoublePulse(context)
                    }

                    AnswerStatus.Neutral -> {}
                }
            }
        }
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // showHeader comes from isShuffleGame, so the game-type chip appears only when types vary
        // from page to page.
        if (showHeader) {
            Row(
                modifier = Modifier
                    .background(AppTheme.colors.chipBackground, RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    GameTypes.getGameTypeLabel(gameType, context),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.bodyMedium.copy(fontSize = 18.sp)
                )
            }
        }

        Column(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            CardStack(
                Modifier
                    .fillMaxWidth()
                    .height(196.dp),
                3
            ) {
                // fillMaxSize together with wrapContentHeight keeps the prompt vertically centred
                // inside the fixed-height card, whatever its line count.
                Text(
                    promptText(quizPage, gameType),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleLarge
                )
            }

            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Only MatchSynonyms needs the prompt in choiceLabel, so it can drop a wrong
                // option that would repeat the prompt word.
                val synonymText = if (gameType == GameType.MatchSynonyms) {
                    promptText(quizPage, gameType)
                } else {
                    null
                }
                // The correct option is recognised by comparing this id with each option's quote
                // id.
                val correctText = quizPage.definition.id

                // Indices are captured before filtering, so dropped options don't shift the index
                // sent to onAnswerClick. For example, with four options and option 1 dropped, the
                // buttons report 0, 2 and 3.
                quizPage.options.mapIndexedNotNull { idx, option ->
                    choiceLabel(
                        option = option,
                        gameType = gameType,
                        synonymText = synonymText,
                        correctText = correctText
                    )?.let { Triple(idx, option, it) }
                }.forEach { (index, option, label) ->
                    QuizOptionButton(
                        text = label,
                        status = option.status,
                        showProgress = quizPage.answer == null,
                        gameType = gameType,
                        onAnswerClick = { onAnswerClick(index) }
                    )
                }
            }

            if (overrideGameType != GameType.Test) {
                // The button appears only after an answer exists and fades in with a 1000 ms
                // delay, which leaves time to see the result first.
                AnimatedVisibility(
                    visible = quizPage.answer != null,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    enter = fadeIn(animationSpec = tween(delayMillis = 1000))
                ) {
                    PrimaryButton(
                        if (showProgress) {
                            stringResource(R.string.quiz_finish)
                        } else {
                            stringResource(R.string.quiz_next)
                        },
                        Modifier.fillMaxWidth()
                    ) {
                        // false marks this as the page's own Next button, as opposed to the result
                        // sheet's.
                        onNext(false)
                    }
                }
            }
        }
    }

    if (isDialogVisible) {
        // The dismiss lambda is empty, so the dialog closes only when the audio flow emits a state
        // other than Loading.
        LoadingDialog(stringResource(R.string.close_dialog_title)) {}
    }
}

/**
 * The prompt and the choices show opposite sides of a quote. GuessTheWord asks with the meaning and
 * answers with words, while MeaningMatch does the reverse. FillInTheGap shows the quote with its
 * word replaced.
 */
private fun promptText(
    quizPage: QuizPage,
    gameType: GameType
): String =
    when (gameType) {
        GameType.GuessTheWord -> quizPage.definition.toQuote().withoutWordTypes()
        GameType.MeaningMatch -> quizPage.definition.toQuote().word
        GameType.FillInTheGap -> quizPage.definition.toQuote().exampleFor(quizPage.definition.toQuote().word)
        // The MatchSynonyms prompt is the plain word, and choiceLabel receives it as synonymText.
        GameType.MatchSynonyms -> quizPage.definition.toQuote().word
        else -> quizPage.definition.toQuote().word
    }

/**
 * Returns null to hide an option. Only the MatchSynonyms branch can return null, and the other
 * game types always produce a label.
 */
private fun choiceLabel(
    option: QuizOption,
    gameType: GameType,
    synonymText: String?,
    correctText: String?,
): String? =
    when (gameType) {
        GameType.GuessTheWord -> option.quote.toQuote().word
        GameType.MeaningMatch -> option.quote.toQuote().withoutWordTypes()
        GameType.FillInTheGap -> option.quote.toQuote().word
        GameType.MatchSynonyms -> {
            val synonymIsCorrect = correctText != null && option.quote.id == correctText
            // The label is the option's first known synonym, or its own word when no synonyms are
            // found.
            val wordInformation =
                WordInformationManager.findWordInformation(option.quote)
                    .synonyms
                    .firstOrNull()
                    ?: option.quote.toQuote().word
            // A wrong option is dropped when its label equals the prompt, ignoring case, so the
            // prompt never shows up as a choice. For example, prompt "Happy" and a wrong option
            // whose synonym is "happy" give null. The correct option is kept even on such a match.
            if (synonymText != null) {
                when {
                    synonymIsCorrect -> wordInformation
                    wordInformation.equals(synonymText, ignoreCase = true) -> null
                    else -> wordInformation
                }
            } else wordInformation
        }

        else -> option.quote.toQuote().withoutWordTypes()
    }

/**
 * Hosts the whole quiz. state.current picks the visible page, and -1 hides all content. Answers
 * and advancing are delegated to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizScreen(
    state: QuizScreenState,
    gameType: GameType? = null,
    onAnswerClick: (Int) -> Unit,
    onNextQuestion: () -> Unit,
    onClose: () -> Unit,
    onSecondary: (() -> Unit)? = null,
    onTertiary: (() -> Unit)? = null
) {
    // The keep-practicing actions reach the result sheet only when both callbacks are given and
    // the quiz isn't finished. Otherwise both are passed as null.
    val shouldShowKeepPracticing = onSecondary != null && onTertiary != null && !state.finishQuiz

    var isCloseDialogVisible by remember { mutableStateOf(false) }

    if (isCloseDialogVisible) {
        // The confirm action calls onClose and then hides the sheet, and the dismiss action only
        // hides it. The last argument tells the sheet whether the current game is a Test.
        LeaveGameBottomSheet({
            onClose()
            isCloseDialogVisible = false
        }, {
            isCloseDialogVisible = false
        }, state.currentGameType == GameType.Test
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 2.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The bar appears only with more than one page. The fraction is (current +
                        // 1) / size in floating point, so page 0 of 5 shows 0.2 and the last page
                        // shows 1.0.
                        if (state.pages.size > 1) {
                            QuizProgress(
                                (state.current + 1f) / state.pages.size,
                                Modifier
                                    .fillMaxWidth()
                                    .height(18.dp)
                            )
                        }
                    }
                },
                navigationIcon = {
                    actionNavigationIcon {
                        // This event logs the zero-based index, while the page Next event below
                        // logs current + 1.
                        trackEvent("Practice Screen %d - Close Button Tapped".format(state.current))
                        isCloseDialogVisible = true
                    }
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        AnimatedVisibility(
            visible = state.current != -1,
            enter = fadeIn()
        ) {
            // Keyed on the page index: the new page slides in from the right and the old one
            // slides out to the left. getOrNull skips indices outside pages, and the game type is
            // resolved per index, so shuffle games can vary it.
            AnimatedContent(
                targetState = state.current,
                modifier = Modifier.padding(paddingValues),
                transitionSpec = {
                    (slideInHorizontally { it } + fadeIn()) togetherWith
                        (slideOutHorizontally { -it } + fadeOut())
                },
                label = "quiz_page"
            ) { index ->
                state.pages.getOrNull(index)?.let { page ->
                    QuizPage(
                        quizPage = page,
                        gameType = GameTypes.resolveGameType(
                            state.currentGameType,
                            index
                        ),
                        showProgress = state.pages.lastIndex == index,
                        showHeader = state.isShuffleGame,
                        overrideGameType = gameType,
                        showFeedback = state.isKeepPracticingMode,
                        onAnswerClick = { onAnswerClick(it) },
                        onNext = {
                            if (it) {
                                // The result sheet's Next gets its own event. Both paths then call
                                // onNextQuestion.
                                trackEvent("Practice Screen Result - Next Button Tapped")
                            } else {
                                trackEvent("Practice Screen %d - Next Button Tapped".format(state.current + 1))
                            }

                            onNextQuestion()
                        },
                        onSoundClick = if (shouldShowKeepPracticing) onSecondary else null,
                        onFinish = if (shouldShowKeepPracticing) onTertiary else null
                    )
                }
            }
        }
    }

    // System back opens the leave-game sheet instead of leaving, so closing the quiz always goes
    // through confirmation.
    BackHandler {
        isCloseDialogVisible = true
    }
}
