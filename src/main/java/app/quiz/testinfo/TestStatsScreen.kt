/*
 * Shows the end-of-test result screen: a level card, score and remaining-to-next-level cards, a
 * level animation that stops at the frame reached, and a review button. Depending on
 * SettingsManager.premiumFlowState, it adds either a share action or a bottom upsell panel.
 * TestStatsScreen owns the Scaffold and a graphics layer. The result content is recorded into that
 * layer on every draw, so the share action can turn the latest frame into a bitmap.
 * TestResultContent arranges the content with a custom Layout and launches the premium flow for a
 * result. progressFor, remainingToNextLevel and levelTitleRes all split the correct-answer count
 * at 4, 12, 18 and 24, so changing one band means changing all three.
 */
package app.quiz.testinfo

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MessagingAppResolver
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import app.R
import app.flashcards.QuoteImageRenderer
import app.quiz.components.QuizStatCard
import app.quiz.stats.QuizResultScreenState
import app.prompt.ShareContent
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchSplitVertical
import app.view.components.PrimaryButton as PrimaryAppButton
import app.view.components.ScreenTopBar
import app.view.components.TopBarTextButton as ScreenTopBarAction
import app.view.components.TrackScreenViewed
import app.view.components.screenInsetPadding
import app.view.components.TrackedBackHandlerSimple as trackBackButtonTapped
import kotlinx.coroutines.launch

/**
 * Hosts the result content in a Scaffold with a transparent top bar and logs the view and back
 * taps. When premiumFlowState is true, it offers sharing a snapshot of the drawn result content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestStatsScreen(
    state: QuizResultScreenState,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit
) {
    // Collected as state so the screen recomposes when the premium flag flips, which adds or
    // removes the share action.
    val premiumFlowState by SettingsManager.premiumFlowState.collectAsState()
    // The ratio is sent as "success/total", so 7 correct out of 10 is logged as "7/10".
    TrackScreenViewed(
        action = "Practice Screen Finish - Viewed",
        params = mapOf(
            "Correct Ratio" to "${state.success}/${state.total}",
            "Game Type" to "Test",
            "Exercise type" to "Test"
        )
    )
    val density = LocalDensity.current
    val context = LocalContext.current
    // The same layer is written by the draw modifier below and read by the share action, so it
    // always holds the most recently drawn frame.
    val layer = rememberGraphicsLayer()
    val scope = rememberCoroutineScope()
    // Read here, during composition, so the share coroutine receives a plain Color value.
    val backgroundColor = AppTheme.colors.background

    // Only the start, end and bottom scaffold padding are applied to the content, so it starts
    // under the transparent top bar.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                actions = {
                    if (premiumFlowState) {
                        // Only rendered while premiumFlowState is true.
                        ScreenTopBarAction(stringResource(R.string.share_results)) {
                            // Rendering and sharing run in the screen's coroutine scope, which
                            // Compose cancels when this screen leaves composition.
                            scope.launch {
                                // Builds the bitmap from whatever the layer last recorded, framed
                                // with the theme background color captured above.
                                val bitmap = QuoteImageRenderer()
                                    .renderFramedBitmap(
                                        density = density,
                                        graphicsLayer = layer,
                                        backgroundColor = backgroundColor
                                    )

                                // Hands the bitmap over as image content, with the localized share
                                // string as the chooser title.
                                MessagingAppResolver
                                    .shareMedia(
                                        context = context,
                                        content = ShareContent.ImageContent(bitmap),
                                        chooserTitle = context.getString(R.string.share)
                                    )
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        TestResultContent(
            state = state,
            modifier = Modifier
                .padding(
                    start = paddingValues.calculateStartPadding(LocalLayoutDirection.current),
                    end = paddingValues.calculateEndPadding(LocalLayoutDirection.current),
                    bottom = paddingValues.calculateBottomPadding()
                )
                .drawWithContent {
                    // Records everything to the right in the modifier chain, including the
                    // background modifier and the Layout's children, into the layer. The modifier
                    // is applied only to the Layout inside TestResultContent, so the header
                    // illustration, the title and the upsell panel are not part of the shared
                    // image.
                    layer.record {
                        this@drawWithContent.drawContent()
                    }
                    // Draws the recorded layer back to the screen; without this the recorded area
                    // would show nothing.
                    drawLayer(layer)
                }
                .background(AppTheme.colors.background),
            onReviewAnswers = onReviewAnswers,
            onBack = onBack
        )
    }

    // Track back button interactions
    trackBackButtonTapped(
        screenName = "Practice Screen Result",
        onBack = onBack
    )
}

/**
 * Draws the result header, the level and score cards, the level animation and the review button.
 * When the user is not in the premium flow, it also overlays an upsell panel whose button opens
 * the premium screen. The given modifier goes only to the Layout holding the cards, so the
 * caller's padding and drawing apply to that part alone.
 */
@Composable
fun TestResultContent(
    state: QuizResultScreenState,
    modifier: Modifier = Modifier,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit
) {
    val premiumFlowState by SettingsManager.premiumFlowState.collectAsState()
    val context = LocalContext.current

    // Walk up the context wrappers until the hosting activity is found
    var activityContext: Context = context
    // Stops at the first BaseActivity in the wrapper chain and throws if it reaches a context that
    // is not a ContextWrapper. The activity is needed by launchSplitVertical below.
    while (activityContext !is BaseActivity) {
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as BaseActivity

    // Started by the upsell button. When isResultOk reports false for the returned result, onBack
    // is called, so leaving the premium flow without success also leaves this screen.
    val legacyStatsResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!result.isResultOk()) {
            onBack()
        }
    }

    // Loaded from a raw resource; the animation below gets the composition once it has finished
    // loading.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.level_animation))
    // The end frame for the clip, for example 8 correct answers gives frame 79.
    val progressPercent = progressFor(state.success)
    // Replaces the text of any layer matched by the key path "**" / "You" with the localized user
    // label.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.animation_user_label),
            "**",
            "You"
        )
    )
    // Keyed on the frame so the same clip spec object is kept across recompositions and only
    // changes when the target frame changes.
    val clipSpec = remember(progressPercent) {
        LottieClipSpec.Frame(0, progressPercent)
    }
    // Plays once from frame 0 to the clip's end frame and then holds that frame.
    val animationState = animateLottieCompositionAsState(
        composition,
        clipSpec = clipSpec,
        iterations = 1
    )
    // The Box lets the upsell panel sit on top of the bottom of the content instead of pushing it.
    Box(modifier = Modifier.fillMaxSize()) {
        // The header column is stacked above the Layout, outside the caller's modifier.
        Column {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.test_result_illustration),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 42.dp)
                        .height(130.dp),
                    contentScale = ContentScale.Fit
                )
                Text(
                    text = stringResource(R.string.result),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.headlineSmall
                )
            }

            // The measure policy relies on child order: the last child (the review button) is
            // pinned to the bottom, the one before it (the animation) is stretched into the
            // leftover height, and all earlier children are stacked from the top. Adding or
            // reordering children changes which one is pinned or stretched.
            Layout(
                modifier = modifier
                    .screenInsetPadding(8.dp)
                    .padding(horizontal = 16.dp),
                content = {
                    Spacer(modifier = Modifier.height(10.dp))
                    QuizStatCard(Modifier, PaddingValues(horizontal = 16.dp, vertical = 12.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Title from the level bands, for example 8 correct answers falls
                                // in the novice band.
                                Text(
                                    text = stringResource(levelTitleRes(state.success)),
                                    color = AppTheme.colors.textPrimary,
                                    style = AppTheme.typography.titleMedium
                                )
                                // At the expert band (25 or more) the subtitle reads "mastered";
                                // every other band shows the "level" word.
                                Text(
                                    text = stringResource(
                                        if (levelTitleRes(state.success) == R.string.level_expert) {
                                            R.string.mastered
                                        } else R.string.level
                                    ),
                                    color = AppTheme.colors.textPrimary,
                                    style = AppTheme.typography.bodySmall
                                )
                            }
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp)
                    ) {
                        // Both cards take weight 1f, so they split the row width equally after the
                        // 10dp spacer.
                        QuizStatCard(
                            Modifier.weight(1f),
                            PaddingValues(horizontal = 16.dp, vertical = 12.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = stringResource(R.string.score),
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.labelMedium
                                    )
                                    Text(
                                        text = "${state.success}/${state.total}",
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.headlineSmall
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(10.dp))
                        QuizStatCard(
                            Modifier.weight(1f),
                            PaddingValues(horizontal = 16.dp, vertical = 12.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = stringResource(R.string.remaining),
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.labelMedium
                                    )
                                    // For example, 8 correct answers gives 13 - 8 = 5; at 25 or
                                    // more it shows 0.
                                    Text(
                                        text = remainingToNextLevel(state.success).toString(),
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.headlineSmall
                                    )
                                }
                            }
                        }
                    }
                    LottieAnimation(
                        composition = composition,
                        progress = { animationState.progress },
                        modifier = Modifier.fillMaxHeight(),
                        dynamicProperties = dynamicProperties
                    )
                    PrimaryAppButton(
                        text = stringResource(R.string.review_answers),
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .fillMaxWidth(),
                        onClick = {
                            AnalyticsManager.trackAction("Practice Screen Finish - Review Button Tapped")
                            onReviewAnswers()
                        }
                    )
                }
            ) { measurables, constraints ->
                // The last child is anchored to the bottom, the one before it
                // fills the height left under the stacked children.
                val bottom = measurables.last().measure(constraints)
                // Height left above the button, never negative. For example, a max height of 800
                // and a 56px button leave 744.
                val remaining = (constraints.maxHeight - bottom.height).coerceAtLeast(0)

                // Drops the button, then takes the animation as the last of the rest; what remains
                // (spacer, level card and score row) forms the stacked middle.
                val list = measurables.dropLast(1)
                val animation = list.last()
                val middleMeasurables = list.dropLast(1)
                // The minimum height is reset to 0 so the stacked items keep their natural height,
                // and each item is capped at the space above the button.
                val middleConstraints = constraints.copy(minHeight = 0, maxHeight = remaining)
                val middle = middleMeasurables.map { it.measure(middleConstraints) }

                val middleUsedHeight = middle.sumOf { it.height }
                // The animation gets exactly the height left after the stacked items. Continuing
                // the example, items of 10, 80 and 90 leave 744 - 180 = 564; if they overflow, the
                // animation gets 0.
                val animationHeight = (remaining - middleUsedHeight).coerceAtLeast(0)
                val animationPlaceable = animation.measure(
                    constraints.copy(minHeight = animationHeight, maxHeight = animationHeight)
                )

                // Takes the full offered width and height, so the button ends up on the bottom
                // edge of the offered space.
                layout(constraints.maxWidth, constraints.maxHeight) {
                    // Greedy middle fill: items that don't fit are skipped.
                    var usedHeight = 0
                    for (m in middle) {
                        // An item that would cross the space above the button is skipped, and
                        // later items that still fit move up into its place.
                        if (m.height + usedHeight <= remaining) {
                            // Centers horizontally, for example a 300px item in 400px is placed at
                            // x = 50.
                            val centeredX = ((constraints.maxWidth - m.width) / 2f).toInt()
                            m.place(centeredX, usedHeight)
                            usedHeight += m.height
                        }
                    }
                    // When the stacked items fill the space exactly, the animation is not placed
                    // at all.
                    if (usedHeight < remaining) {
                        val centeredX = ((constraints.maxWidth - animationPlaceable.width) / 2f).toInt()
                        animationPlaceable.place(centeredX, usedHeight)
                    }
                    val centeredX = ((constraints.maxWidth - bottom.width) / 2f).toInt()
                    // The button's bottom edge lines up with the bottom of the layout.
                    bottom.place(centeredX, constraints.maxHeight - bottom.height)
                }
            }
        }

        // The upsell panel only appears outside the premium flow and overlays the bottom of the
        // content, including the review button area.
        if (!premiumFlowState) {
            val shape = RoundedCornerShape(
                topStart = 20.dp,
                topEnd = 20.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            )
            // navigationBarsPadding keeps the panel above the system navigation bar. The shadow
            // clips to the top-rounded shape, the padding sits inside the surface background, and
            // verticalScroll comes last so the texts scroll within the padded area when they do
            // not fit.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .shadow(8.dp, shape, clip = true)
                    .background(AppTheme.colors.surface, shape)
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.advanced_stats_title),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.advanced_stats_description),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(24.dp))
                // Tags the premium intent with "Stats" both when creating it and as the origin
                // extra. It launches through the result launcher, so the callback above decides
                // whether to go back.
                PrimaryAppButton(
                    text = stringResource(R.string.advanced_stats_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        val intent = PremiumIntents.createIntent(context, "Stats")
                        intent.putExtra(AppConstants.originKey, "Stats")
                        legacyStatsResultLauncher.launchSplitVertical(activity, intent)
                    }
                )
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}

// --- Leveling helpers ---

// Frame at which the level animation stops for the given number of correct answers
fun progressFor(level: Int): Int {
    // Maps the count to a frame with linear bands: 0–4 → 0–60, 5–12 → 60–105, 13–18 → 105–150,
    // 19–24 → 150–194. For example, 8 gives 60 + 3/7 × 45 = 79. Both 4 and 5 give frame 60, and
    // negative counts are clamped to 0.
    return when {
        level <= 4 -> (level / 4.0 * 60).toInt().coerceIn(0, 60)
        level <= 12 -> (60 + (level - 5) / 7.0 * 45).toInt().coerceIn(60, 105)
        level <= 18 -> (105 + (level - 13) / 5.0 * 45).toInt().coerceIn(105, 150)
        level <= 24 -> (150 + (level - 19) / 5.0 * 44).toInt().coerceIn(150, 194)
        else -> {
            // From 25 on, the last five counts move from 194 to 215 (for example, 27 gives 194 +
            // 0.4 × 21 = 202); 30 and above stay at 215.
            val f = ((level - 25).coerceAtMost(5).toDouble() / 5).coerceIn(0.0, 1.0)
            (194 + f * 21).toInt().coerceIn(194, 215)
        }
    }
}

/**
 * Counts the answers still needed to reach the next band threshold (5, 13, 19 or 25); 25 or more
 * returns 0. A negative count gives more than 5, for example -2 gives 7.
 */
fun remainingToNextLevel(level: Int): Int {
    val next = when {
        level <= 4 -> 5
        level <= 12 -> 13
        level <= 18 -> 19
        level <= 24 -> 25
        else -> return 0
    }
    return (next - level).coerceAtLeast(0)
}

/**
 * Uses the same bands as progressFor and remainingToNextLevel. TestResultContent compares the
 * result with level_expert to pick the "mastered" subtitle.
 */
fun levelTitleRes(level: Int): Int = when {
    level <= 4 -> R.string.level_beginner
    level <= 12 -> R.string.level_novice
    level <= 18 -> R.string.level_intermediate
    level <= 24 -> R.string.level_advanced
    else -> R.string.level_expert
}
