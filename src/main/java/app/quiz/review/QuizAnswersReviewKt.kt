/*
 * Draws the quiz review list, with one card per answered item showing the chosen quote and, for a
 * wrong answer, the correct quote beneath it. QuizAnswersReviewScreen owns two flags,
 * isContentPlaying and showSoundTip, and passes them to SoundClickListener, whose click and
 * playback code sets them; the screen reads them to show the loading and sound-tip dialogs.
 * Per-item listener objects bind each QuizAnswer to the screen callbacks. AnswerItem fixes the
 * Boolean those listeners receive according to which quote was clicked. QuoteHeader renders the
 * word, the transcription chip and the quote actions.
 */
package app.quiz.review

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.lifecycle.currentSoundAvailability
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import app.model.QuoteState
import app.resources.Drawables
import app.resources.StringRes
import app.view.components.AppSnackbarHost
import app.view.components.CloseButton
import app.view.components.LoadingDialog
import app.view.components.QuoteActions
import app.view.components.ScreenTopBar
import app.view.components.SoundTipDialog
import app.view.components.TopBarTextButton
import app.theme.AppTheme
import quiz2.AnswerStatus
import quiz2.AnswerStatusIcon

/**
 * All user actions leave through the callbacks; the screen keeps only the two dialog flags itself.
 * Every item shares the same coroutine scope and flags, so a loading dialog started from one card
 * covers the whole screen.
 */
@Composable
fun QuizAnswersReviewScreen(
    state: QuizReviewState,
    hostState: SnackbarStateHolder,
    onFavoriteClick: (QuizAnswer, Boolean) -> Unit,
    onCollectionClick: (QuizAnswer, Boolean) -> Unit,
    onShareClick: (QuizAnswer, Boolean) -> Unit,
    onBackClicked: () -> Unit,
    onFinish: () -> Unit,
) {
    // The context is captured by SoundClickListener and used later to read message strings during
    // playback.
    val context = LocalContext.current
    // Set while a voice is being prepared; shows the loading dialog
    val isContentPlaying = remember { mutableStateOf(false) }
    // Set when the one-time sound tip has to be shown
    val showSoundTip = remember { mutableStateOf(false) }
    // Passed on to SoundPlaybackHandler, where a value of 0 means only a voice-unavailable message
    // is shown.
    val soundAvailability = currentSoundAvailability()
    // Coroutines launched in this scope are cancelled when the screen leaves composition, which
    // also stops any voice flow still being collected.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on isLoading, so the effect runs at first composition and again whenever loading
    // flips. The event goes out only while loading is false; for example, success 7 and total 10
    // send "7/10".
    LaunchedEffect(state.isLoading) {
        if (!state.isLoading) {
            AnalyticsManager.sendEvent(
                "Practice Screen Review - Viewed",
                mapOf("Correct Ratio" to "${state.success}/${state.total}")
            )
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(StringRes.quiz_review_title),
                {
                    // The close button logs its own analytics event, while the system back handler
                    // at the end calls onBackClicked without it.
                    CloseButton({
                        AnalyticsManager.trackEvent("Practice Screen Review - Close Button Pressed")
                        onBackClicked()
                    })
                },
                { TopBarTextButton(stringResource(StringRes.quiz_review_finish), onFinish) },
            )
        },
        snackbarHost = { AppSnackbarHost(hostState) },
        containerColor = AppTheme.colors.background,
    ) {
        // Scaffold's inner padding is applied here so the list starts below the top bar.
        LazyColumn(
            modifier = Modifier.padding(it),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header is the first list entry, followed by one card per answer in state.items
            // order.
            item { QuizReviewHeader() }
            items(state.items) { quizAnswer ->
                val quizState = quizAnswer.quizState
                val quizSuccessState = quizAnswer.quizSuccessState
                val isSuccess = quizAnswer.result == AnswerStatus.Success

                // Each listener is remembered per item and rebuilt only when its callback or
                // answer changes, so AnswerItem receives the same lambda instance across
                // recompositions.
                val favoriteClickCallback = remember(onFavoriteClick, quizAnswer) {
                    FavoriteClickListener(onFavoriteClick, quizAnswer)
                }
                val collectionClickCallback = remember(onCollectionClick, quizAnswer) {
                    CollectionClickListener(onCollectionClick, quizAnswer)
                }
                val shareClickCallback = remember(onShareClick, quizAnswer) {
                    ShareClickListener(onShareClick, quizAnswer)
                }
                // The sound listener is not keyed on the answer, because the quote arrives as the
                // invoke argument. The two remembered MutableState objects keep their identity and
                // so are not needed as keys.
                val soundClickCallback = remember(coroutineScope, soundAvailability, context) {
                    SoundClickListener(coroutineScope, showSoundTip, soundAvailability, context, isContentPlaying)
                }

                AnswerItem(
                    quoteState = quizState,
                    quoteSuccessState = quizSuccessState,
                    isSuccess = isSuccess,
                    onFavoriteClick = favoriteClickCallback,
                    onCollectionClick = collectionClickCallback,
                    onShareClick = shareClickCallback,
                    onSoundClick = soundClickCallback
                )
            }
        }
    }

    // Shown while isContentPlaying is true. TranscriptionStateCollector clears the flag on any
    // state other than Loading, and that removes the dialog.
    if (isContentPlaying.value) {
        LoadingDialog(stringResource(StringRes.loading), {})
    }

    // Both dialog callbacks only clear the flag, because SoundClickListener has already stored the
    // tip as shown before opening it.
    if (showSoundTip.value) {
        SoundTipDialog(
            { showSoundTip.value = false },
            { showSoundTip.value = false },
        )
    }

    // System back goes to the same callback as the close button.
    BackHandler { onBackClicked() }
}

/**
 * Renders one answer card. The Boolean passed to the listeners is set here, not taken from
 * QuoteHeader: false for the quote the user answered with, and true for the correct quote shown
 * under a wrong answer.
 */
@Composable
fun AnswerItem(
    quoteState: QuoteState,
    quoteSuccessState: QuoteState,
    isSuccess: Boolean,
    onFavoriteClick: (Boolean) -> Unit,
    onCollectionClick: (Boolean) -> Unit,
    onShareClick: (Boolean) -> Unit,
    onSoundClick: (UserQuote) -> Unit = {},
) {
    // Each conversion is remembered per quote object, so toQuote runs again only when that quote
    // changes.
    val quote = remember(quoteState.quote) { quoteState.quote.toQuote() }
    val successQuote = remember(quoteSuccessState.quote) { quoteSuccessState.quote.toQuote() }
    val status = remember(isSuccess) { if (isSuccess) AnswerStatus.Success else AnswerStatus.Failure }
    // The card background follows isSuccess, and the correct-quote block below always paints its
    // own success colour.
    val backgroundColor = if (isSuccess) {
        AppTheme.colors.successContainer
    } else {
        AppTheme.colors.errorContainer
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(backgroundColor)
            .border(1.dp, AppTheme.colors.outline, RoundedCornerShape(10.dp))
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // These lambdas ignore the value QuoteHeader passes in and send false, which marks a
            // click on the answered quote.
            QuoteHeader(
                word = quote.word,
                status = status,
                quizState = quoteState,
                onFavoriteClick = { onFavoriteClick(false) },
                onCollectionClick = { onCollectionClick(false) },
                onShareClick = { onShareClick(false) },
                onSoundClick = { onSoundClick(quoteState.quote) },
                isMenuVisible = isSuccess,
                isPlaying = false,
            )
            QuoteContent(quote.text, quote.example)
        }

        // A wrong answer also shows the correct quote below it
        if (status == AnswerStatus.Failure && quoteSuccessState.quote.id != quoteState.quote.id) {
            // Reached only for a failure whose correct quote has a different id. If the ids match,
            // the card shows just the single quote.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.successContainer)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Clicks here send true to the screen callbacks, and sound plays the quote
                    // from quoteSuccessState rather than the answered one.
                    QuoteHeader(
                        word = successQuote.word,
                        status = AnswerStatus.Success,
                        quizState = quoteSuccessState,
                        onFavoriteClick = { onFavoriteClick(true) },
                        onCollectionClick = { onCollectionClick(true) },
                        onShareClick = { onShareClick(true) },
                        onSoundClick = { onSoundClick(quoteSuccessState.quote) },
                        isMenuVisible = isSuccess,
                        isPlaying = true,
                    )
                    QuoteContent(successQuote.text, successQuote.example)
                }
            }
        }
    }
}

/**
 * Builds one annotated string with the quote text in body style and, after a newline, the example
 * in caption style, so both wrap inside a single Text with one colour.
 */
@Composable
private fun QuoteContent(
    text: String,
    example: String,
    modifier: Modifier = Modifier,
) {
    val content = buildAnnotatedString {
        withStyle(AppTheme.typography.body.toSpanStyle()) {
            append(text)
        }
        append('\n')
        withStyle(AppTheme.typography.caption.toSpanStyle()) {
            append(example)
        }
    }
    Text(content, modifier, color = AppTheme.colors.textPrimary)
}

/**
 * Lays out the status icon, the word with an optional transcription chip, and the quote actions in
 * one row. Each action callback receives isPlaying as its argument.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun QuoteHeader(
    word: String,
    status: AnswerStatus,
    quizState: QuoteState,
    onFavoriteClick: (Boolean) -> Unit,
    onCollectionClick: (Boolean) -> Unit,
    onShareClick: (Boolean) -> Unit,
    onSoundClick: () -> Unit,
    paddingModifier: Modifier = Modifier,
    isMenuVisible: Boolean,
    isPlaying: Boolean,
) {
    // A null or empty transcription hides the whole chip, including its sound button.
    val hasTranscription = !quizState.transcription.isNullOrEmpty()
    // The chip colour is picked from isMenuVisible, which AnswerItem passes as the card's
    // isSuccess.
    val chipColor = if (isMenuVisible) {
        AppTheme.colors.successChip
    } else {
        AppTheme.colors.errorChip
    }

    Row(
        modifier = paddingModifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AnswerStatusIcon(status)
        // weight(1f) gives the flow row the width left over after the icon and the actions, so the
        // word and chip wrap onto a new line instead of pushing the actions out.
        FlowRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                word,
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.Black,
                style = AppTheme.typography.title,
            )
            if (hasTranscription) {
                // The chip is tappable only when speakerAvailable is true. Otherwise it still
                // shows the transcription but ignores taps, and the sound icon below is omitted.
                Row(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(chipColor)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            enabled = quizState.speakerAvailable,
                            onClick = onSoundClick,
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The !! relies on hasTranscription having already ruled out null.
                    Text(
                        quizState.transcription!!,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.label,
                    )
                    if (quizState.speakerAvailable) {
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            painterResource(Drawables.ic_sound),
                            "Play transcription",
                            Modifier.size(16.dp),
                            AppTheme.colors.textPrimary,
                        )
                    }
                }
            }
        }
        // Each action passes isPlaying, and AnswerItem's lambdas then replace it with their own
        // fixed value.
        QuoteActions(
            quizState,
            { onFavoriteClick(isPlaying) },
            { onCollectionClick(isPlaying) },
            { onShareClick(isPlaying) },
            false,
        )
    }
}
