/*
 * Shows the end-of-quiz result and lets the player share it as an image or open the answer review.
 * ChallengeStatsScreen builds a Scaffold whose top-bar share action and body share one
 * GraphicsLayer: the body records the result content into it on every draw, and the share
 * coroutine renders that layer into a framed bitmap. A saved flag starts false, keeps a one-shot
 * Lottie animation visible, and is set true by a delayed coroutine launched on first entry.
 */
package app.quiz.stats

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.VibrationHelper
import app.view.components.ScreenTopBar
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.actionNavigationText
import app.view.components.primaryButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import quiz2.GameType
import quiz2.ResultCard
import app.flashcards.QuoteImageRenderer
import resources.R
import app.prompt.ShareContent
import app.theme.AppTheme

/**
 * Builds four children in a fixed order (image, title, spacer, card) that
 * CenteredColumnMeasurePolicy relies on: when space runs short it drops the first two, leaving
 * only the spacer and card.
 */
@Composable
fun ChallengeResultContent(
    state: QuizResultScreenState,
    gameType: GameType,
    modifier: Modifier = Modifier
) {
    // Both are animated by the launched effect below; angle ends at the correct share of a full
    // turn and backgroundAngle at a full turn.
    val angle = remember { Animatable(0f) }
    val backgroundAngle = remember { Animatable(0f) }
    // Answers not counted as success, e.g. total 10 and success 7 give 3, shown as the
    // wrong-answer count.
    val total = state.total - state.success
    // Sprint and Rush each get their own picture; every other game type falls back to the
    // challenge picture.
    val resId = when (gameType) {
        GameType.Sprint -> R.drawable.img_sprint_result
        GameType.Rush -> R.drawable.img_rush_result
        else -> R.drawable.img_challenge_result
    }

    // Keyed on state, so a new result restarts both sweeps; each runs in its own child coroutine
    // so they progress together rather than one after the other.
    LaunchedEffect(state) {
        launch { ProgressSweepAnimation(angle, state) }
        launch { FullSweepAnimation(backgroundAngle) }
    }

    Layout(
        content = {
            Image(
                painter = painterResource(resId),
                contentDescription = null,
                modifier = Modifier
                    .height(240.dp),
                contentScale = ContentScale.FillHeight
            )

            Text(
                text = stringResource(
                    if (gameType == GameType.Sprint) R.string.sprint_result_title
                    else R.string.challenge_result_title
                ),
                color = AppTheme.colorScheme.textColor,
                style = AppTheme.typography.headlineMedium.copy(
                    fontSize = 40.sp
                )
            )

            Spacer(Modifier.height(32.dp))

            ResultCard(
                content = {
                    ResultDetailsContent(
                        state = state,
                        gameType = gameType,
                        rushRemaining = total
                    )
                }
            )
        },
        modifier = modifier,
        measurePolicy = CenteredColumnMeasurePolicy
    )
}


@Composable
private fun ResultDetailsContent(
    state: QuizResultScreenState,
    gameType: GameType,
    rushRemaining: Int
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "${state.success}/${state.total}",
            color = AppTheme.colorScheme.textColor,
            style = AppTheme.typography.headlineMedium.copy(fontSize = 60.sp)
        )
        // Only Sprint passes 60 as a format argument to its subtitle; other types use a plain
        // string.
        Text(
            text = if (gameType == GameType.Sprint) stringResource(R.string.sprint_result_subtitle, 60)
            else stringResource(R.string.challenge_result_subtitle),
            color = AppTheme.colorScheme.textColor,
            style = AppTheme.typography.bodyLarge
        )

        Spacer(Modifier.height(24.dp))

        // Two markers with counts: correct on a surface-coloured circle, wrong on an
        // accent-coloured circle with its icon turned 45 degrees.
        Row {
            Box(
                modifier = Modifier
                    .background(AppTheme.colorScheme.surface, CircleShape)
                    .size(16.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_correct),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    tint = AppTheme.colorScheme.iconColor
                )
            }
            Text(
                text = stringResource(R.string.correct_answers_count, state.success),
                modifier = Modifier.padding(start = 4.dp),
                color = AppTheme.colorScheme.textColor,
                style = AppTheme.typography.bodyMedium
            )

            Spacer(Modifier.width(16.dp))

            Box(
                modifier = Modifier
                    .background(AppTheme.colorScheme.accent, CircleShape)
                    .size(16.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_wrong),
                    contentDescription = null,
                    modifier = Modifier
                        .rotate(45f)
                        .fillMaxSize(),
                    tint = AppTheme.colorScheme.iconColor
                )
            }
            // rushRemaining is the caller's total minus success, not a separately tracked count.
            Text(
                text = stringResource(R.string.wrong_answers_count, rushRemaining),
                modifier = Modifier.padding(start = 4.dp),
                color = AppTheme.colorScheme.textColor,
                style = AppTheme.typography.bodyMedium
            )
        }

        Spacer(Modifier.height(12.dp))
    }
}


@Composable
fun ChallengeStatsScreen(
    state: QuizResultScreenState,
    gameType: GameType,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit
) {
    // Sends the ratio as text such as "7/10" alongside the event name.
    TrackScreenViewed(
        "Practice Screen Finish - Viewed",
        mapOf("Correct Ratio" to "${state.success}/${state.total}")
    )

    // Density and context are captured here because the share path runs in a coroutine outside
    // composition, where composition locals cannot be read.
    val density: Density = LocalDensity.current
    val context: Context = LocalContext.current
    val captureLayer = rememberGraphicsLayer()
    val captureScope = rememberCoroutineScope()
    // Page background passed to the share renderer for the image frame; the same theme colour is
    // read again below for the Scaffold container.
    val pageBackgroundArgb = AppTheme.colorScheme.background
    // Starts false and keeps the Lottie overlay visible; rememberSaveable keeps it across
    // recreation, so once set true the animation and vibration do not run again.
    val isReviewed = rememberSaveable { createFlagState() }
    val animationSpec = LottieCompositionSpec.RawRes(R.raw.result_animation)
    val lottieComposition = rememberLottieComposition(animationSpec)
    // Plays once; while the composition is still loading, readUiState yields null.
    val progress = animateLottieCompositionAsState(readUiState(lottieComposition), iterations = 1)

    // Runs once per entry into composition; the delay coroutine goes on the remembered screen
    // scope, which is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        if (!isReviewed.value) {
            captureScope.launch { ReviewDelayCoroutine(context, isReviewed) }
        }
    }

    val backgroundArgb = AppTheme.colorScheme.background

    // Top bar and body receive the same capture layer instance, so a share tap renders exactly
    // what the body last recorded.
    Scaffold(
        topBar = { StatsTopBarHost(captureScope, density, captureLayer, pageBackgroundArgb, context) },
        containerColor = backgroundArgb
    ) { paddingValues ->
        StatsScreenBody(
            isReviewed = isReviewed,
            progress = progress,
            onReviewAnswers = onReviewAnswers,
            state = state,
            gameType = gameType,
            captureLayer = captureLayer,
            lottieComposition = lottieComposition,
            paddingValues = paddingValues
        )
    }

    TrackedBackHandlerSimple("Practice Screen Result", onBack)
}

private fun createFlagState() = mutableStateOf(false)

private fun readUiState(compositionResult: LottieCompositionResult) = compositionResult.value

@Composable
private fun StatsTopBarHost(
    captureScope: kotlinx.coroutines.CoroutineScope,
    density: Density,
    captureLayer: GraphicsLayer,
    pageBackgroundArgb: Color,
    context: Context
) {
    ScreenTopBar(
        "",
        actions = { StatsTopBar(captureScope, density, captureLayer, pageBackgroundArgb, context) }
    )
}

@Composable
private fun StatsTopBar(
    captureScope: kotlinx.coroutines.CoroutineScope,
    density: Density,
    captureLayer: GraphicsLayer,
    pageBackgroundArgb: Color,
    context: Context
) {
    actionNavigationText(stringResource(R.string.share)) {
        shareResultImage(captureScope, context, density, captureLayer, pageBackgroundArgb)
    }
}

private fun shareResultImage(
    captureScope: kotlinx.coroutines.CoroutineScope,
    context: Context,
    density: Density,
    captureLayer: GraphicsLayer,
    pageBackgroundArgb: Color
) {
    // Suspend work cannot run directly in the click handler, so rendering and sharing are launched
    // on the screen's remembered scope.
    captureScope.launch { ShareResultCoroutine(density, captureLayer, pageBackgroundArgb, context) }
}

@Composable
private fun StatsScreenBody(
    isReviewed: MutableState<Boolean>,
    progress: LottieAnimationState,
    onReviewAnswers: () -> Unit,
    state: QuizResultScreenState,
    gameType: GameType,
    captureLayer: GraphicsLayer,
    lottieComposition: LottieCompositionResult,
    paddingValues: PaddingValues
) {
    // The outer Box lets the Lottie animation overlay the bottom of the column instead of taking
    // space in it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Weight 1f gives the result content whatever height the button leaves, a bounded
            // maximum that CenteredColumnMeasurePolicy checks for overflow.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                ChallengeResultContent(
                    state = state,
                    gameType = gameType,
                    modifier = Modifier
                        .drawWithContent {
                            drawContentWithOverlay(captureLayer)
                        }
                        .background(AppTheme.colorScheme.background)
                        .padding(horizontal = 16.dp)
                )
            }

            primaryButton(
                stringResource(R.string.review_answers),
                Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                onClick = { onReviewTapped(onReviewAnswers) }
            )
        }

        // Drawn only until the delayed flag flips; after that it is removed from composition.
        if (!isReviewed.value) {
            LottieAnimation(
                composition = readUiState(lottieComposition),
                progress = { readProgressValue(progress) },
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

// Records the content into the capture layer (used for the shared image) and then draws that layer.
private fun ContentDrawScope.drawContentWithOverlay(captureLayer: GraphicsLayer) {
    // Recording happens on every draw pass, so the layer always holds the most recently drawn
    // frame, which is what a share tap renders.
    captureLayer.record { recordContent(this@drawContentWithOverlay) }
    drawLayer(captureLayer)
}

private fun recordContent(contentScope: ContentDrawScope) {
    contentScope.drawContent()
}

private fun onReviewTapped(onReviewAnswers: () -> Unit) {
    // The tap is tracked before the callback runs.
    AnalyticsManager.trackReviewTapped("Practice Screen Finish - Review Button Tapped")
    onReviewAnswers()
}

private fun readProgressValue(progress: LottieAnimationState) = progress.progress

// Hides the animation three seconds after the screen is first shown.
private suspend fun ReviewDelayCoroutine(context: Context, isReviewed: MutableState<Boolean>) {
    VibrationHelper.vibrateLongPattern(context)
    // If the screen leaves composition within these three seconds the coroutine is cancelled, the
    // flag stays false, and the next entry vibrates and waits again.
    delay(3000L)
    isReviewed.value = true
}

private suspend fun ShareResultCoroutine(density: Density, captureLayer: GraphicsLayer, pageBackgroundArgb: Color, context: Context) {
    // Renders the recorded layer onto a frame filled with the page background, so the bitmap shows
    // whatever was last drawn into the layer.
    val framedBitmap = QuoteImageRenderer().renderFramedBitmap(
        density,
        captureLayer,
        pageBackgroundArgb
    )
    // The message is the share text, a space, the app name, " app: " and the link, all from string
    // resources.
    ShareManager.shareImageWithText(
        context,
        ShareContent.ImageContent(framedBitmap),
        context.getString(R.string.share_result_message)
            .plus(" ${context.getString(R.string.share_app_name)} app: ${context.getString(R.string.share_app_link)}")
    )
}

private suspend fun ProgressSweepAnimation(angle: Animatable<Float, *>, state: QuizResultScreenState) {
    // Target is the correct share of 360 degrees: 7 of 10 gives 2520/10 = 252. The multiply
    // happens in Int before the float division, and a total of zero gives a non-finite target.
    angle.animateTo(
        targetValue = (360 * state.success).toFloat() / state.total,
        animationSpec = SpringSpec(stiffness = 50f)
    )
}

private suspend fun FullSweepAnimation(backgroundAngle: Animatable<Float, *>) {
    // Always sweeps to a full turn with the same spring stiffness as the progress sweep, so both
    // settle on a similar timeline.
    backgroundAngle.animateTo(
        targetValue = 360f,
        animationSpec = SpringSpec(stiffness = 50f)
    )
}
