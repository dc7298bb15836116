/*
 * Shows the result of a journey quiz run: a header image, a pass or fail title and, for a passed
 * run, a card with the correct count out of the total and correct and wrong tallies, above buttons
 * to retry or review. When a passed result is first shown, one effect starts several concurrent
 * coroutines. Each waits its own delay from the same start and then drives one Animatable or state
 * value that the layout reads inside graphicsLayer blocks. The central column is recorded into a
 * GraphicsLayer on every draw, and the share button hands that layer to ShareScoreAction to build
 * the shared image. A celebration animation plays once over the screen after the unlock delay sets
 * its flag.
 */
package journey.game

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.journey.Revisit
import app.theme.AppTheme
import app.theme.ThemeColors
import app.view.components.CloseButton
import app.view.components.PrimaryButton
import app.view.components.coloredShadow
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.VibrationHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.animation.core.LinearOutSlowInEasing

/**
 * Builds the score screen. When allowReview is true it shows the close button, does not call
 * onViewed and runs no entry animations. Each Animatable below starts at its animated start value
 * only when shouldAnimate is true and at its resting value otherwise, so a screen without
 * animation is fully drawn from its first frame.
 */
@Composable
fun JourneyScoreScreen(
    result: Revisit,
    allowReview: Boolean,
    progress: Float,
    onViewed: () -> Unit,
    onReview: () -> Unit,
    onTryAgain: () -> Unit,
    onShare: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = AppTheme.colorScheme
    val context = LocalContext.current
    val density = LocalDensity.current

    val scope = rememberCoroutineScope()

    val cardScale = rememberGraphicsLayer()
    val completed = result.isPassed
    // The entry animations only run when a passed result is shown for the first time
    val shouldAnimate = !allowReview && completed
    val total = result.answers.size
    // Example: 10 answers with 7 correct gives a wrong count of 3.
    val wrongCount = total - result.correctCount

    val contentAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    // The header starts at 150% scale and shrinks to its normal size.
    val headerScale = remember { Animatable(if (shouldAnimate) 1.5f else 1f) }
    val statsAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    val subtitleAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    val titleAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    // The value is in dp units and is converted to pixels in the buttons column's graphicsLayer;
    // 200 draws the buttons 200 dp below their place.
    val buttonsOffset = remember { Animatable(if (shouldAnimate) 200f else 0f) }

    // Holds the number shown in the score counter. It starts at 0 only when the count will
    // animate; otherwise it already holds the final correct count.
    val isLoaded = remember { mutableIntStateOf(if (shouldAnimate) 0 else result.correctCount) }
    // Set to true by the unlock delay to show the celebration; it stays false when no animation
    // runs.
    val isLoading = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once while the screen stays in composition, and a new result
    // passed to the same instance does not restart it. Every child coroutine measures its delay
    // from this same start, which sets the sequence: content and header at 300 ms, stats at 500,
    // subtitle at 600, title at 700, celebration and vibration at 800, buttons and counter at 900.
    LaunchedEffect(Unit) {
        // onViewed fires for failed results too, because it runs before the animation check
        // returns.
        if (!allowReview) onViewed()
        if (!shouldAnimate) return@LaunchedEffect
        launch { ScoreFadeInAnimation(contentAlpha) }
        launch { ScoreSlideInAnimation(headerScale) }
        launch { ScoreBounceInAnimation(statsAlpha) }
        launch { ScoreCardAnimation(subtitleAlpha) }
        launch { ScoreBadgeAnimation(titleAlpha) }
        launch { ScoreUnlockDelay(context = context, flag = isLoading) }
        launch { ScoreFadeOutAnimation(buttonsOffset) }
        launch {
            ScoreCounterAnimation(result, isLoaded)
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(c.background),
    ) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding()
                .padding(bottom = (progress + 16.dp.value).dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (allowReview) {
                    CloseButton(onClick = onClose)
                } else {
                    Spacer(modifier = Modifier.size(48.dp))
                }
                Spacer(modifier = Modifier.weight(1f))
                if (completed) {
                    IconButton(
                        onClick = {
                            onShare()
                            scope.launch { ShareScoreAction(context, density, cardScale, c) }
                        }
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_share),
                            contentDescription = null,
                            tint = c.textPrimary,
                        )
                    }
                }
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .graphicsLayer { alpha = contentAlpha.value }
                    // Records the content into a layer so it can be rendered into the shared image
                    .drawWithContent {
                        // drawContent here draws the modifiers after this one (background,
                        // padding) and the children. The recorded layer therefore includes the
                        // background but not the alpha set by the earlier graphicsLayer. Recording
                        // draws nothing on screen, which is why the next line draws the layer.
                        cardScale.record { this@drawWithContent.drawContent() }
                        drawLayer(cardScale)
                    }
                    .background(c.background)
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.journey_score_header),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .graphicsLayer {
                            // Scaling works around the layer centre, so the header shrinks in
                            // place from 1.5 to 1.
                            scaleX = headerScale.value
                            scaleY = headerScale.value
                        },
                    contentScale = ContentScale.FillHeight,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(
                        if (!completed) R.string.journey_score_title_failed else R.string.journey_score_title_passed
                    ),
                    modifier = Modifier.graphicsLayer { alpha = titleAlpha.value },
                    color = c.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.display.copy(fontSize = 40.sp),
                )

                if (completed) {
                    Spacer(modifier = Modifier.height(32.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .coloredShadow(c.shadow, 20.dp, offsetY = 4.dp)
                            .background(c.cardBackground, RoundedCornerShape(20.dp))
                            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "${isLoaded.intValue}" + "/" + "$total",
                            color = c.textPrimary,
                            style = AppTheme.typography.display.copy(fontSize = 60.sp),
                        )
                        Text(
                            text = stringResource(R.string.journey_score_correct_answers),
                            modifier = Modifier.graphicsLayer { alpha = subtitleAlpha.value },
                            color = c.textPrimary,
                            style = AppTheme.typography.label,
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        Row(
                            modifier = Modifier.graphicsLayer { alpha = statsAlpha.value },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(
                                modifier = Modifier
                                    .background(c.success, CircleShape)
                                    .size(16.dp),
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_check),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    tint = c.onSuccess,
                                )
                            }
                            Text(
                                text = stringResource(R.string.journey_score_correct_count, result.correctCount),
                                modifier = Modifier.padding(start = 4.dp),
                                color = c.textPrimary,
                                style = AppTheme.typography.body,
                            )
                            Spacer(modifier = Modifier.width(16.dp))
                            Box(
                                modifier = Modifier
                                    .background(c.error, CircleShape)
                                    .size(16.dp),
                            ) {
                                // Rotating the plus icon by 45 degrees turns it into a cross for
                                // the wrong answers.
                                Icon(
                                    painter = painterResource(R.drawable.ic_plus),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .rotate(45f)
                                        .fillMaxSize(),
                                    tint = c.onSuccess,
                                )
                            }
                            Text(
                                text = stringResource(R.string.journey_score_wrong_count, wrongCount),
                                modifier = Modifier.padding(start = 4.dp),
                                color = c.textPrimary,
                                style = AppTheme.typography.body,
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .graphicsLayer { translationY = buttonsOffset.value.dp.toPx() },
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A failed result gets retry as the primary action and review as a text button; a
                // passed result gets only the review button.
                if (!completed) {
                    PrimaryButton(
                        stringResource(R.string.journey_score_try_again),
                        Modifier
                            .fillMaxWidth()
                            .testTag("journey.score.tryagain"),
                        onClick = onTryAgain,
                    )
                    TextButton(
                        onClick = onReview,
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("journey.score.review"),
                    ) {
                        ReviewButtonLabel(c)
                    }
                } else {
                    PrimaryButton(
                        stringResource(R.string.journey_score_review),
                        Modifier
                            .fillMaxWidth()
                            .testTag("journey.score.review"),
                        onClick = onReview,
                    )
                }
            }
        }

        // The composition is loaded only after the flag turns true.
        if (isLoading.value) {
            val res by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.journey_score_celebration)
            )
            // With iterations = 1 the animation plays once. When isAtEnd is true the
            // LottieAnimation is removed, although the flag stays true.
            val play = animateLottieCompositionAsState(res, iterations = 1)
            if (!play.isAtEnd) {
                // Progress is passed as a lambda, so it is read while drawing instead of on each
                // recomposition.
                LottieAnimation(res, { play.progress }, Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

@Composable
private fun ReviewButtonLabel(c: ThemeColors) {
    // Label for the review text button shown on a failed result, in the label style rather than
    // the primary button style.
    Text(
        text = stringResource(R.string.journey_score_review),
        color = c.textPrimary,
        style = AppTheme.typography.label,
    )
}

/**
 * Waits 300 ms, then animates to 1 over 200 ms with LinearOutSlowInEasing. It drives the alpha of
 * the central content.
 */
private suspend fun ScoreFadeInAnimation(animationProgress: Animatable<Float, AnimationVector1D>) {
    delay(300)
    animationProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 200,
            easing = LinearOutSlowInEasing
        )
    )
}

/**
 * Starts at the same 300 ms as the content fade but runs for 600 ms, bringing the header scale
 * from 1.5 down to 1.
 */
private suspend fun ScoreSlideInAnimation(animationProgress: Animatable<Float, AnimationVector1D>) {
    delay(300)
    animationProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 600,
            easing = LinearOutSlowInEasing
        )
    )
}

/**
 * Uses the default tween easing and starts at 500 ms, fading in the correct and wrong row.
 */
private suspend fun ScoreBounceInAnimation(animationProgress: Animatable<Float, AnimationVector1D>) {
    delay(500)
    animationProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 200)
    )
}

/**
 * Starts at 600 ms and fades in the subtitle under the counter over 300 ms.
 */
private suspend fun ScoreCardAnimation(animationProgress: Animatable<Float, AnimationVector1D>) {
    delay(600)
    animationProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 300)
    )
}

/**
 * Starts at 700 ms and fades in the title over 300 ms.
 */
private suspend fun ScoreBadgeAnimation(animationProgress: Animatable<Float, AnimationVector1D>) {
    delay(700)
    animationProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 300)
    )
}

private suspend fun ScoreUnlockDelay(
    context: Context,
    flag: MutableState<Boolean>,
) {
    // After 800 ms it sets the flag that shows the celebration, then calls
    // VibrationHelper.vibrateLongPattern with the screen's context.
    delay(800)
    flag.value = true
    VibrationHelper.vibrateLongPattern(context)
}

private suspend fun ScoreFadeOutAnimation(animationProgress: Animatable<Float, AnimationVector1D>) {
    delay(900)
    // The target is 0, so this moves the buttons offset from 200 to 0 between 900 and 1400 ms and
    // slides the buttons up into place.
    animationProgress.animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 500,
            easing = LinearOutSlowInEasing
        )
    )
}

private suspend fun ScoreCounterAnimation(
    result: Revisit,
    isLoaded: MutableIntState,
) {
    delay(900)
    // The delay per step is 800 ms divided across the correct answers, but never more than 50 ms.
    // For example, 10 correct gives min(80, 50) = 50 ms, and 40 correct gives 20 ms.
    // coerceAtLeast(1) prevents division by zero when correctCount is 0; the range 1..0 is then
    // empty, so the counter stays at 0.
    val stepDelay =
        minOf(
            800L / result.correctCount.coerceAtLeast(1),
            50L,
        )
    // Each value is written before the wait, so the final count appears at once and the last delay
    // only ends the coroutine.
    for (i in 1..result.correctCount) {
        isLoaded.intValue = i
        delay(stepDelay)
    }
}
