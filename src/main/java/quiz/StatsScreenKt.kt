/*
 * Builds the quiz statistics screen in Jetpack Compose: a level-test card, a streak card, a grid
 * of counters, a Lottie score chart and, for non-premium users, a paywall panel over the bottom
 * edge. StatsScreen collects its data from QuizStatsViewModel.state, reads premium status from
 * AppSettings.isPremiumFlow and reads the last test result from the QuizRepository in
 * ServiceLocator. It passes that data down to the card composables above it. Three activity-result
 * launchers start the test flow, the games list and the premium offer. When a result returns, each
 * one either reloads the view model or re-reads the last test result, so the screen reflects what
 * happened in the other activity. The private helpers at the end find the hosting BaseActivity and
 * open the premium intent that both paywall entry points share.
 */
package quiz

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.transition.BaseActivity
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.ServiceLocator
import com.velmerel.view.quiz.GamesActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quotes.ShareStreakActivity
import app.view.components.AppTopBar
import app.view.components.BackButton
import app.view.components.TabBarClearanceLocal as LocalBottomInset
import app.view.components.PrimaryButton
import components.StatItemCard
import app.view.components.TextLinkButton
import components.TrackScreenView
import components.clickableItem
import app.view.components.coloredShadow
import components.contentOverlay
import app.view.components.originParams
import java.time.format.DateTimeFormatter
import kotlin.math.max
import app.utils.AppConstants
import app.utils.launchSplitVertical
import navigation.openActivity
import quiz2.GameType
import quiz2.QuizRepository
import quiz2.QuizSummary
import quizdata.quizEventParams
import streaks.StreaksManager
import app.theme.AppTheme
import widgets.StreakCard

/**
 * Card shown when no level-test result exists. It shows an icon, a bold title and a subtitle, and
 * tapping the row calls onStartClick. height(IntrinsicSize.Max) gives the row the height of its
 * tallest child, so the inner Column's fillMaxHeight has a bounded height to fill and
 * Arrangement.Center can centre the two texts against the 55dp icon.
 */
@Composable
fun TestStatsCardNotCompleted(onStartClick: () -> Unit) {
    // The 8dp bottom padding sits outside the shadowed card and leaves room for the 4dp shadow
    // offset drawn by coloredShadow.
    Box(modifier = Modifier.padding(bottom = 8.dp)) {
        Row(
            modifier = Modifier
                .coloredShadow(color = AppTheme.colors.shadow, borderRadius = 20.dp, offsetY = 4.dp)
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .height(IntrinsicSize.Max)
                .fillMaxWidth()
                .clickableItem(onClick = onStartClick)
                .padding(16.dp)
        ) {
            // Both images use a null contentDescription, so accessibility services treat them as
            // decoration; the row's texts carry the meaning.
            Image(
                painter = painterResource(id = R.drawable.ic_level_test),
                contentDescription = null,
                modifier = Modifier
                    .height(55.dp)
                    .align(Alignment.CenterVertically)
            )
            // weight(1f) makes the text column take all the width the two fixed-height icons
            // leave, which pushes the arrow to the trailing edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(stringResource(id = R.string.level_test_title))
                        }
                    },
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body
                )
                Text(
                    text = stringResource(id = R.string.level_test_subtitle),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body
                )
            }
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier
                    .height(24.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary)
            )
        }
    }
}

/**
 * Card for a stored level-test result, with two variants chosen by premium status. Premium users
 * see the score as "success/total" and the result date, and a tap calls onStartClick to retake the
 * test. Other users see only an unlock label and the date, and a tap calls onUnlockClick. The
 * score is never composed in that branch. For example, success 7 and total 10 displays as "7/10"
 * only when isPremium is true.
 */
@Composable
fun TestStatsCompleted(testResult: QuizSummary, onStartClick: () -> Unit, onUnlockClick: () -> Unit) {
    // Collecting the flow as state recomposes this card as soon as premium status changes, so it
    // switches between the two variants without leaving the screen.
    val isPremium by AppSettings.isPremiumFlow.collectAsState()
    if (isPremium) {
        Box(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier
                    .coloredShadow(color = AppTheme.colors.shadow, borderRadius = 20.dp, offsetY = 4.dp)
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                    .clickableItem(onClick = onStartClick)
                    .padding(16.dp)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_level_test),
                    contentDescription = null,
                    modifier = Modifier
                        .height(55.dp)
                        .align(Alignment.CenterVertically)
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                // The raw counts are joined with a slash and no percentage is
                                // computed, so a total of 0 still renders, as "0/0".
                                append("${testResult.success}/${testResult.total}")
                            }
                        },
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = buildAnnotatedString {
                                withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                                    append(stringResource(id = R.string.level_test_result_label))
                                }
                            },
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.body
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The pattern gives zero-padded day and month and a four-digit year,
                        // separated by slashes. Any java.time value passed as date must carry
                        // those fields, or format throws.
                        Text(
                            text = testResult.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.caption
                        )
                    }
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .height(24.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary)
                )
            }
        }
    } else {
        // Non-premium variant. The layout matches the premium card, but the click goes to
        // onUnlockClick and the bold line is the unlock label instead of the score.
        Box(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier
                    .coloredShadow(color = AppTheme.colors.shadow, borderRadius = 20.dp, offsetY = 4.dp)
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                    .clickableItem(onClick = onUnlockClick)
                    .padding(16.dp)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_level_test),
                    contentDescription = null,
                    modifier = Modifier
                        .height(55.dp)
                        .align(Alignment.CenterVertically)
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(stringResource(id = R.string.level_test_unlock))
                            }
                        },
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body
                    )
                    Text(
                        text = testResult.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.caption
                    )
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .height(24.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary)
                )
            }
        }
    }
}

/**
 * Chooses the chart heading. With no quiz summaries it returns the empty-state string. Otherwise
 * it formats percentile with a trailing percent sign and passes it as the string's format
 * argument, so a percentile of 80 becomes the argument "80%".
 */
@Composable
fun graphTitle(state: StatsViewState): String {
    return if (state.quizSummaries.isEmpty()) {
        stringResource(id = R.string.graph_title_empty)
    } else {
        stringResource(id = R.string.graph_title_percentile, "${state.percentile}%")
    }
}

/**
 * Root composable of the screen. The view model defaults to the one scoped to the current
 * ViewModelStoreOwner. onSectionClicked receives CategoryState.Streaks when the streak card is
 * tapped. showBanner only decides whether the top bar shows a back button. title is passed to
 * originParams for the screen-view event.
 */
@Composable
fun StatsScreen(
    quizStatsViewModel: QuizStatsViewModel = viewModel(),
    onSectionClicked: (CategoryState) -> Unit,
    onBackClicked: () -> Unit,
    showBanner: Boolean = true,
    title: String? = null
) {
    val context = LocalContext.current
    // Resolved once per composition; findActivity throws if the composition is not hosted inside a
    // BaseActivity.
    val activity = context.findActivity()
    val state by quizStatsViewModel.state.collectAsState()
    val isPremium by AppSettings.isPremiumFlow.collectAsState()
    // The repository is looked up in the ServiceLocator map on every recomposition. If no
    // QuizRepository is registered, the cast of null to a non-null type throws.
    val quizRepository = ServiceLocator.dependencies[QuizRepository::class]?.value as QuizRepository
    // remember keeps the result read on first composition. Afterwards only the test-flow launcher
    // callback reassigns it, so results stored by other screens appear only once this composable
    // is recreated.
    val testResult = remember { mutableStateOf(quizRepository.lastResult()) }

    // Returning from the games activity reloads the view model, whatever the result code, so the
    // games-played count and the chart pick up new summaries.
    val gamesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        quizStatsViewModel.refresh()
    }
    // Shared by both premium entry points through openMainWithStats. The reload runs on any
    // return, including a cancelled purchase.
    val premiumLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        quizStatsViewModel.refresh()
    }
    // After a test run, only the stored last result is re-read; the view model is not refreshed
    // here.
    val testFlowLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        testResult.value = quizRepository.lastResult()
    }

    // Chart animation: stops at a frame derived from the score when there are results, loops otherwise
    val hasResults = state.quizSummaries.isNotEmpty()
    val score = state.score
    // Keyed on hasResults and score, so the frame is recomputed only when one of them changes. The
    // score is multiplied by 2.29 and truncated, with a floor of frame 37. A score of 50 gives
    // 114, while a score of 10 gives 22, which is raised to 37.
    val maxFrame = remember(hasResults, score) {
        if (state.quizSummaries.isNotEmpty()) max(37, (state.score * 2.29).toInt()) else null
    }
    // With no results, maxFrame is null, so clipSpec is null and the whole composition plays.
    val clipSpec = remember(maxFrame) {
        maxFrame?.let { LottieClipSpec.Frame(min = 0, max = it) }
    }
    // With results the chart plays once and rests on the clipped final frame. With none,
    // Int.MAX_VALUE iterations make the empty-state animation repeat for as long as the screen is
    // shown.
    val iterations = if (state.quizSummaries.isNotEmpty()) 1 else Int.MAX_VALUE
    // Changing between the empty and results raw resources creates a new spec, and
    // rememberLottieComposition loads the other file.
    val compositionSpec = LottieCompositionSpec.RawRes(
        if (state.quizSummaries.isEmpty()) R.raw.graph_empty else R.raw.graph_results
    )
    val composition by rememberLottieComposition(compositionSpec)
    // progress is the animated position that the LottieAnimation below reads through its lambda,
    // bounded by clipSpec and repeated per iterations.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        clipSpec = clipSpec,
        iterations = iterations
    )
    // Each entry replaces the text of layers whose keypath ends in "You" or "Average", at any
    // depth because of the "**" wildcard, with the localized string.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(LottieProperty.TEXT, stringResource(R.string.graph_label_you), "**", "You"),
        rememberLottieDynamicProperty(LottieProperty.TEXT, stringResource(R.string.graph_label_average), "**", "Average")
    )

    // Analítica
    TrackScreenView("Stats Screen - Viewed", originParams(title))

    // The back button exists only when showBanner is true. Its handler logs the back event before
    // calling onBackClicked, so the event is recorded even if the callback closes the screen.
    Scaffold(
        topBar = {
            AppTopBar(stringResource(R.string.stats_title), {
                if (showBanner) {
                    BackButton(onClick = {
                        AnalyticsManager.logBackEvent("Stats Screen")
                        onBackClicked.invoke()
                    })
                }
            })
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The bottom padding from the tab-bar clearance local keeps the last card from ending
            // under the bottom bar when the column is scrolled to its end.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(bottom = LocalBottomInset.current),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Column(modifier = Modifier.padding(top = 6.dp)) {
                    Box(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp)) {
                        // The null check chooses between the two level-test cards, and the !! read
                        // in the completed branch relies on it.
                        if (testResult.value != null) {
                            // Both start handlers build the same intent, tagged with
                            // GameType.Test, and launch it through testFlowLauncher, so finishing
                            // the test updates testResult through the callback above.
                            TestStatsCompleted(
                                testResult = testResult.value!!,
                                onStartClick = {
                                    AnalyticsManager.logEvent("Stats  - Level Test Tapped", quizEventParams(testResult.value))
                                    val intent = Intent(activity, TestFlowActivity::class.java)
                                    intent.putExtra(AppConstants.extraGameType, GameType.Test)
                                    testFlowLauncher.launchSplitVertical(activity, intent)
                                },
                                onUnlockClick = {
                                    activity.openMainWithStats(context, premiumLauncher)
                                }
                            )
                        } else {
                            // Here testResult.value is null, so the analytics event is built with
                            // quizEventParams(null).
                            TestStatsCardNotCompleted(
                                onStartClick = {
                                    AnalyticsManager.logEvent("Stats  - Level Test Tapped", quizEventParams(testResult.value))
                                    val intent = Intent(activity, TestFlowActivity::class.java)
                                    intent.putExtra(AppConstants.extraGameType, GameType.Test)
                                    testFlowLauncher.launchSplitVertical(activity, intent)
                                }
                            )
                        }
                    }
                    Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // The card displays state.streak, but the share intent reads
                        // StreaksManager.streak.streak directly at tap time. Share opens through
                        // openActivity without a result callback.
                        StreakCard(
                            streak = state.streak,
                            showShareButton = true,
                            onShareClick = {
                                val intent = Intent(activity, ShareStreakActivity::class.java)
                                intent.putExtra(AppConstants.extraStreak, StreaksManager.streak.streak)
                                openActivity(activity, intent)
                            },
                            onClick = {
                                onSectionClicked(CategoryState.Streaks)
                            }
                        )
                    }
                    Box(modifier = Modifier.contentOverlay()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Two rows of two equal-weight cards. Read and favourite counts
                                // come from the view model state.
                                StatItemCard(
                                    Modifier.weight(1f),
                                    stringResource(R.string.stats_read),
                                    state.readQuotes,
                                    R.drawable.ic_stat_read
                                )
                                StatItemCard(
                                    Modifier.weight(1f),
                                    stringResource(R.string.stats_favorites),
                                    state.favoriteQuotes,
                                    R.drawable.ic_stat_favorite
                                )
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // The share count is read straight from AppSettings.quotesShared
                                // on each composition, not from the view model, so refresh does
                                // not re-read it. Games played is the number of quiz summaries in
                                // the state.
                                StatItemCard(
                                    Modifier.weight(1f),
                                    stringResource(R.string.stats_shares),
                                    AppSettings.quotesShared,
                                    R.drawable.ic_stat_share
                                )
                                StatItemCard(
                                    Modifier.weight(1f),
                                    stringResource(R.string.stats_games_played),
                                    state.quizSummaries.size,
                                    R.drawable.ic_stat_games
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .coloredShadow(color = AppTheme.colors.shadow, borderRadius = 20.dp, offsetY = 4.dp)
                                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                                    .clip(RoundedCornerShape(20.dp))
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 16.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        Text(
                                            text = graphTitle(state),
                                            color = AppTheme.colors.textPrimary,
                                            style = AppTheme.typography.title.copy(fontSize = 20.sp)
                                        )
                                        // The numeric score line appears only when summaries
                                        // exist, matching the results chart chosen above.
                                        if (state.quizSummaries.isNotEmpty()) {
                                            Text(
                                                text = stringResource(R.string.graph_your_score) + " " + state.score,
                                                color = AppTheme.colors.textPrimary,
                                                style = AppTheme.typography.subtitle
                                            )
                                        }
                                    }
                                    // Passing progress as a lambda defers the state read until
                                    // drawing, so each animation frame does not recompose this
                                    // whole screen.
                                    LottieAnimation(
                                        composition = composition,
                                        progress = { progress },
                                        modifier = Modifier.fillMaxWidth(),
                                        dynamicProperties = dynamicProperties
                                    )
                                    // Opens the games list through gamesLauncher so that returning
                                    // triggers the view-model refresh.
                                    TextLinkButton(
                                        text = stringResource(R.string.play_games),
                                        onClick = {
                                            gamesLauncher.launch(Intent(activity, GamesActivity::class.java))
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Declared after the scrolling column inside the same Box, so the panel is drawn on
            // top of the stats and anchored to the bottom. It disappears as soon as isPremiumFlow
            // emits true.
            if (!isPremium) {
                // Only the top corners are rounded, because the panel's bottom edge meets the
                // screen edge.
                val shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
                // shadow with clip = true also clips the panel to the top-rounded shape. The
                // bottom padding adds the tab-bar clearance to 24dp so the button stays above the
                // bar. verticalScroll comes after padding, so the content scrolls inside the
                // insets when the panel is taller than the space.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .shadow(elevation = 8.dp, shape = shape, clip = true)
                        .background(AppTheme.colors.overlayBackground, shape)
                        .padding(
                            start = 24.dp,
                            top = 24.dp,
                            end = 24.dp,
                            bottom = 24.dp + LocalBottomInset.current
                        )
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.premium_stats_title),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.premium_stats_subtitle),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // Goes through the same premium launcher as the locked level-test card, so
                    // either entry point reloads the stats when the user returns.
                    PrimaryButton(
                        text = stringResource(R.string.premium_stats_unlock),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            activity.openMainWithStats(context, premiumLauncher)
                        }
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
        }
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it meets a BaseActivity. For example, a
 * theme wrapper around the activity takes one step. A chain that ends without one, or a context
 * that is not a ContextWrapper, reaches error, which throws IllegalStateException.
 */
private fun Context.findActivity(): BaseActivity {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is BaseActivity) return context
        context = context.baseContext
    }
    error("No activity found")
}

/**
 * Builds the premium-options intent from the given context and adds extraAction set to "Stats". It
 * then starts the intent through launchSplitVertical on the caller's launcher, so that launcher's
 * callback, here the view-model refresh, receives the result.
 */
private fun BaseActivity.openMainWithStats(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val i = PremiumIntents.createOptionsPremiumIntent(context).apply {
        putExtra(AppConstants.extraAction, "Stats")
    }
    launcher.launchSplitVertical(this, i)
}
