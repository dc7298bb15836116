/*
 * Builds the practice library screen as a scrolling 12-column grid of cards: a premium header, the
 * test card, "for you" games, flashcards, history games, fact categories, a shuffle game and timed
 * games. GamesScreen loads the game lists and flags once and decides which sections appear. Most
 * game taps go through openGame, which runs the caller's callback and then logs an analytics
 * event. The test card reads the stored result from the repository in the shared dependency map
 * and picks a completed or not-completed layout, and the completed layout splits again on premium
 * status. The card composables repeat one shadow, rounded background and clip chain, and
 * GameRowCard holds that chain for the row-shaped cards.
 */
package practice.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.flashcards.DistinctQuoteLoader
import app.flashcards.MistakeQuoteLoader
import app.quiz.testinfo.levelTitleRes
import app.resources.R
import app.theme.AppTheme
import app.view.components.AppSnackbarHost
import app.view.components.FlashcardsVocabularyBannerCard as FlashcardsCard
import app.view.components.PremiumCard as GoPremiumHeader
import app.view.components.LocalBottomBarPadding
import app.view.components.backNavigationIcon as NavigationBackButton
import app.view.components.PrimaryButton
import app.view.components.ScreenTopBar
import app.view.components.TopBarTextButton
import app.view.components.TrackScreenViewed
import app.view.components.bounceClick
import app.view.components.coloredShadow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.SnackbarStateHolder
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import quiz2.CategoryGame
import quiz2.ForYouSectionState
import quiz2.Game
import quiz2.GameType
import quiz2.GameTypes
import quiz2.QuizRepository
import quiz2.QuizSummary

/** Properties of the library's screen-view event: the message it was opened with, if any. */
private fun screenViewProperties(message: String?): Map<String, Any> =
    if (message == null) emptyMap() else mapOf("Message" to message)

/**
 * Lays out the library grid top to bottom, showing each optional section only when its list is
 * non-empty or its flag is on. Navigation is left to the callbacks: onGameClick receives a
 * GameType, onNavigateToTest receives a CategoryGame, and onFlashcardsClick and onPremiumClicked
 * take no argument.
 */
@Composable
fun GamesScreen(
    hostState: SnackbarStateHolder,
    onNavigationClick: () -> Unit,
    onGameClick: (GameType) -> Unit,
    onPremiumClicked: () -> Unit,
    onNavigateToTest: (CategoryGame) -> Unit = {},
    showBackButton: Boolean = true,
    onFlashcardsClick: () -> Unit = {},
    message: String? = null
) {
    // The context is used only to build the game lists below.
    val context = LocalContext.current
    // Read once when the screen is first composed; nothing in this function reassigns it, so the
    // header and the top-bar button keep this value while the screen stays composed.
    var isPremium by remember { mutableStateOf(AppSettings.isPremium()) }

    // remember has no keys, so each list is built once per composition of this screen, not on
    // every recomposition.
    val historyGames = remember { GameTypes.getHistoryGames(context) }

    val timedGames = remember { GameTypes.getTimedGames(context) }

    val availableGames = remember { GameTypes.getAvailableGames(context) }
    // An empty category list hides both the category title and the category cards.
    val categoryGamesState = remember { GameTypes.getFactsCategories() }
    // This flag controls the flashcards card and also whether the "For you" title is shown.
    val isFactsEnabled = remember { GameTypes.isFactsEnabled() }
    // Starts from a default-constructed ForYouSectionState and is replaced when the producer
    // coroutine has run both loader checks, so the first frames use the default flags.
    val forYouState by produceState(ForYouSectionState()) {
        value = ForYouSectionState(
            showHistory = MistakeQuoteLoader.hasMistakeQuotes(),
            showMistakes = DistinctQuoteLoader.hasDistinctQuotes()
        )
    }

    // "For you" games are only listed when there is content to practise with
    val forYouGames = availableGames
        .filter { quizInfo ->
            when (quizInfo.gameType) {
                // Only the HistoryGame and MistakesGame types can pass; every other type is
                // dropped. For example, if the available games are History, Mistakes and Shuffle,
                // with showHistory true and showMistakes false, only the History entry stays.
                GameType.HistoryGame -> forYouState.showHistory
                GameType.MistakesGame -> forYouState.showMistakes
                else -> false
            }
        }

    // A null message sends an empty property map; otherwise the map holds the single entry
    // "Message".
    TrackScreenViewed("Practice library - Viewed", screenViewProperties(message))

    Scaffold(
        containerColor = AppTheme.colors.screenBackground,
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.practice_library_title),
                navigationIcon = {
                    if (showBackButton) {
                        // The back tap is logged before onNavigationClick runs. When
                        // showBackButton is false, the top bar gets no navigation icon at all.
                        NavigationBackButton(onClick = {
                            AnalyticsManager.trackBackTapped("Practice library")
                            onNavigationClick()
                        })
                    }
                },
                actions = {
                    if (!isPremium) {
                        // Shown only to non-premium users. Unlike the grid header, this button
                        // calls onPremiumClicked without logging an analytics event.
                        TopBarTextButton(
                            text = stringResource(R.string.go_premium),
                            onClick = { onPremiumClicked() }
                        )
                    }
                }
            )
        },
        snackbarHost = { AppSnackbarHost(hostState) }
    )
    { innerPadding ->
        // 12-column grid: full-width rows, thirds and halves
        val fullSpan = remember { GridItemSpan(12) }
        // In the 12-column grid, a span of 4 puts three cards in a row and a span of 6 puts two.
        // With five history games, for example, the rows hold 3 and then 2 cards.
        val thirdSpan = remember { GridItemSpan(4) }
        val halfSpan = remember { GridItemSpan(6) }
        // The bottom content padding adds LocalBottomBarPadding to the 16dp, so the last row can
        // scroll clear of the bottom bar.
        LazyVerticalGrid(
            columns = GridCells.Fixed(12),
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 16.dp + LocalBottomBarPadding.current
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The header logs the premium tap with its own source label and then calls
            // onPremiumClicked.
            if (!isPremium) {
                item(span = { fullSpan }) {
                    GoPremiumHeader(onClick = {
                        AnalyticsManager.trackPremiumTapped("More - Go Premium Header")
                        onPremiumClicked()
                    })
                }
            }

            // The test card is always shown. Starting it goes through openGame with GameType.Test,
            // so the tap is logged like any other game tap.
            item(span = { fullSpan }) {
                TestCard(
                    onStartClick = { openGame(onGameClick, GameType.Test, "Active") },
                    onUnlockClick = { onPremiumClicked() }
                )
            }

            // One title covers both the flashcards card and the "for you" games, so it appears if
            // either of them will be shown.
            if (forYouGames.isNotEmpty() || isFactsEnabled) {
                item(span = { fullSpan }) {
                    SectionTitle(stringResource(R.string.practice_for_you))
                }
            }

            if (isFactsEnabled) {
                item(span = { fullSpan }) {
                    // Flashcards have no GameType, so this card logs the tap event directly, using
                    // the literal type "Flashcards", instead of going through openGame.
                    FlashcardsCard(onClick = {
                        AnalyticsManager.trackEvent(
                            "Practice library - Game Tapped",
                            mapOf("Game Type" to "Flashcards", "Game status" to "Active")
                        )
                        onFlashcardsClick()
                    })
                }
            }

            if (forYouGames.isNotEmpty()) {
                // Each "for you" game takes a full row, unlike the history games below it.
                items(forYouGames, span = { fullSpan }) { game ->
                    ForYouGameCard(
                        game = game,
                        onClick = { gameType -> openGame(onGameClick, gameType, "Active") }
                    )
                }
            }

            item(span = { fullSpan }) {
                SectionTitle(stringResource(R.string.practice_games))
            }

            // History games are laid out three per row in the compact square-ish style.
            items(historyGames, span = { thirdSpan }) { game ->
                GameItem(
                    game = game,
                    onClick = { gameType -> openGame(onGameClick, gameType, "Active") },
                    isCompact = true
                )
            }

            if (categoryGamesState.isNotEmpty()) {
                item(span = { fullSpan }) {
                    SectionTitle(stringResource(R.string.practice_categories))
                }
                // Category taps go straight to onNavigateToTest and log no analytics event.
                items(categoryGamesState, span = { fullSpan }) { categoryGame ->
                    CategoryGameCard(
                        categoryGame = categoryGame,
                        onClick = { onNavigateToTest(categoryGame) }
                    )
                }
            }

            item(span = { fullSpan }) {
                SectionTitle(stringResource(R.string.practice_more_games))
            }

            item(span = { fullSpan }) {
                ShuffleGameCard(onStartClick = { openGame(onGameClick, GameType.Shuffle, "Active") })
            }

            // Timed games are laid out two per row in the larger, non-compact style.
            items(timedGames, span = { halfSpan }) { game ->
                GameItem(
                    game = game,
                    onClick = { gameType -> openGame(onGameClick, gameType, "Active") },
                    isCompact = false
                )
            }
        }
    }
}

/**
 * Calls the navigation callback first and logs the event after it, so an exception thrown by the
 * callback stops the event from being sent. Every caller in this file passes the status "Active";
 * the event records gameType.name as the game type.
 */
internal fun openGame(onGameClick: (GameType) -> Unit, gameType: GameType, status: String) {
    onGameClick(gameType)
    AnalyticsManager.trackEvent(
        "Practice library - Game Tapped",
        mapOf("Game Type" to gameType.name, "Game status" to status)
    )
}

/**
 * The 16dp top padding adds to the grid's 12dp vertical spacing, which sets each section apart
 * from the cards above it.
 */
@Composable
fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = 16.dp),
        color = AppTheme.colors.textPrimary,
        style = AppTheme.typography.titleLarge
    )
}

/**
 * The whole row is the click target. coloredShadow comes before background so the shadow is drawn
 * behind the card, and clip comes after background so the background keeps its own rounded shape.
 */
@Composable
fun ShuffleGameCard(onStartClick: () -> Unit) {
    Box {
        // IntrinsicSize.Max sets the row height to its tallest child, which lets the text column's
        // fillMaxHeight match the image height.
        Row(
            modifier = Modifier
                .coloredShadow(color = AppTheme.colors.shadow, blurRadius = 20.dp, offsetY = 4.dp)
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .height(IntrinsicSize.Max)
                .bounceClick(onClick = onStartClick)
        ) {
            // weight(1f) gives the text whatever width is left after the fixed 90dp image and its
            // padding.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = stringResource(R.string.shuffle_game_title),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(R.string.shuffle_game_description),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.bodyMedium
                )
            }
            Image(
                painter = painterResource(R.drawable.img_shuffle),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(90.dp)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Sizes the icon from the painter's own proportions. A height of zero, or an unknown NaN height
 * (NaN > 0f is false), falls back to a ratio of 1. For example, a 200x100 icon gives a ratio of
 * 2.0, so at the 74dp row height it is drawn 148dp wide.
 */
@Composable
fun CategoryGameCard(categoryGame: CategoryGame, onClick: () -> Unit) {
    val painter = painterResource(categoryGame.icon)
    val imageSize = painter.intrinsicSize
    val aspectRatio = if (imageSize.height > 0f) imageSize.width / imageSize.height else 1f
    GameRowCard(
        onClick = onClick,
        modifier = Modifier.height(74.dp)
    ) {
        Text(
            text = categoryGame.title,
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(start = 24.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.titleMedium
        )
        // matchHeightConstraintsFirst takes the height from the fixed 74dp row first and derives
        // the width from it, instead of using the other way round.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(aspectRatio, matchHeightConstraintsFirst = true),
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * Looks up the repository by class in the shared dependency map. If there is no entry, ?.value
 * yields null and the cast to QuizRepository throws.
 */
@Composable
fun TestCard(
    onStartClick: () -> Unit,
    onUnlockClick: () -> Unit,
) {
    val quizRepository = AppContextHolder.dependencies[QuizRepository::class]?.value as QuizRepository
    // The result is read once into remembered state, and nothing here writes it, so a result
    // stored while this card stays composed does not switch the layout.
    val testResult = remember { mutableStateOf(quizRepository.testResult) }

    // A stored result shows the score or locked summary; no result shows the start prompt.
    if (testResult.value != null) {
        TestCardCompleted(
            testResult = testResult.value!!,
            onStartClick = onStartClick,
            onUnlockClick = onUnlockClick
        )
    } else {
        TestCardNotCompleted(onStartClick)
    }
}

/**
 * Collects premium status from the flow, so this card can switch between the score view and the
 * locked view while it is shown. The arcs animate in once each time the card enters composition.
 */
@Composable
fun TestCardCompleted(
    testResult: QuizSummary,
    onStartClick: () -> Unit,
    onUnlockClick: () -> Unit,
) {
    val isPremium by AppSettings.isPremiumFlow.collectAsState()
    // Sweep angles of the score arc and of the track arc behind it
    val scoreSweep = remember { Animatable(0f) }
    // LaunchedEffect(Unit) runs once per entry into composition. Both animations are launched side
    // by side, so the track ring and the score ring grow at the same time. The score sweep is 360
    // times success over total; for example, 15 of 20 gives 270 degrees.
    val trackSweep = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        launch { scoreSweep.animateTo(360f * testResult.success / testResult.total) }
        launch { trackSweep.animateTo(360f) }
    }

    if (isPremium) {
        Box(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier
                    .coloredShadow(color = AppTheme.colors.shadow, blurRadius = 20.dp, offsetY = 4.dp)
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(16.dp)
                ) {
                    // The text is the prefix plus one space, added only when the prefix is
                    // non-empty, followed by the bold level title chosen by levelTitleRes from the
                    // success count.
                    val resultText = buildAnnotatedString {
                        val prefix = stringResource(R.string.test_result_prefix)
                        val scoreTitle = stringResource(levelTitleRes(testResult.success))
                        if (prefix.isNotEmpty()) {
                            append("$prefix ")
                        }
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(scoreTitle)
                        }
                    }
                    Text(
                        text = resultText,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    PrimaryButton(
                        text = stringResource(R.string.test_retake),
                        onClick = onStartClick
                    )
                }
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // When the theme leaves a ring color unspecified, takeOrElse picks a fixed
                    // color based on the app's dark-theme setting.
                    val trackColor = AppTheme.colors.progressTrack.takeOrElse {
                        Color(if (AppSettings.isDarkTheme()) 0xFF262626 else 0xFFEAEAEA)
                    }
                    val progressColor = AppTheme.colors.progress.takeOrElse {
                        Color(if (AppSettings.isDarkTheme()) 0xFFFFFFFF else 0xFF000000)
                    }
                    // The track arc is drawn first and the score arc after it, so the score arc
                    // sits on top. A start angle of -90 begins both arcs at the top of the circle,
                    // and both sweep clockwise with a 10dp stroke.
                    Canvas(modifier = Modifier.size(90.dp)) {
                        drawArc(
                            color = trackColor,
                            startAngle = -90f,
                            sweepAngle = trackSweep.value,
                            useCenter = false,
                            style = Stroke(width = 10.dp.toPx())
                        )
                        drawArc(
                            color = progressColor,
                            startAngle = -90f,
                            sweepAngle = scoreSweep.value,
                            useCenter = false,
                            style = Stroke(
                                width = 10.dp.toPx(),
                                cap = StrokeCap.Round
                            )
                        )
                    }
                    // The parent Box centres this score text over the 90dp ring.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = buildAnnotatedString {
                                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                    // Shows the raw counts, for example "15/20".
                                    append("${testResult.success}/${testResult.total}")
                                }
                            },
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.titleLarge
                        )
                        Text(
                            text = stringResource(R.string.test_score_label),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.labelSmall
                        )
                    }
                }
            }
        }
    } else {
        // Non-premium users see a locked summary instead of the score. The whole row calls
        // onUnlockClick.
        Box(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier
                    .coloredShadow(color = AppTheme.colors.shadow, blurRadius = 20.dp, offsetY = 4.dp)
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                    .bounceClick(onClick = onUnlockClick)
                    .padding(16.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.img_test_locked),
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
                        text = stringResource(R.string.test_result_locked_title),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.titleLarge
                    )
                    // The pattern gives a two-digit day and month and a four-digit year, separated
                    // by slashes, so the date value must support those fields.
                    val date = testResult.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                    Text(
                        text = date,
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.bodySmall
                    )
                }
                Image(
                    painter = painterResource(R.drawable.ic_arrow_forward),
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
 * The start button's label changes live with the premium flow, but the button runs the same
 * onStartClick either way.
 */
@Composable
fun TestCardNotCompleted(onStartClick: () -> Unit) {
    val isPremium by AppSettings.isPremiumFlow.collectAsState()
    Box(modifier = Modifier.padding(bottom = 8.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .coloredShadow(color = AppTheme.colors.shadow, blurRadius = 20.dp, offsetY = 4.dp)
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .height(IntrinsicSize.Max)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(16.dp)
            ) {
                Text(
                    text = stringResource(R.string.test_start_title),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(R.string.test_start_description),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(16.dp))
                PrimaryButton(
                    text = stringResource(if (isPremium) R.string.test_start_premium else R.string.test_start_free),
                    onClick = onStartClick
                )
            }
            // The weighted spacer takes all the leftover width, which pushes the test image to the
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(R.drawable.img_test),
                contentDescription = null,
                modifier = Modifier
                    .height(100.dp)
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp)
            )
        }
    }
}

/**
 * IntrinsicSize.Max passed to GameRowCard makes the row exactly as tall as the 90dp icon, and the
 * title is centred vertically within that height.
 */
@Composable
fun ForYouGameCard(game: Game, onClick: (GameType) -> Unit) {
    Box {
        GameRowCard(
            onClick = { onClick(game.gameType) },
            modifier = Modifier.height(IntrinsicSize.Max)
        ) {
            Text(
                text = game.title,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(start = 16.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.titleMedium
            )
            Image(
                painter = painterResource(game.icon),
                contentDescription = null,
                modifier = Modifier
                    .size(90.dp)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * The caller's modifier is inserted after the shadow, background and clip and before fillMaxWidth
 * and the click handler. A caller's height therefore sets the card's measured height, and the
 * background and shadow are drawn at that height.
 */
@Composable
private fun GameRowCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = Modifier
            .coloredShadow(color = AppTheme.colors.shadow, blurRadius = 20.dp, offsetY = 4.dp)
            .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .then(modifier)
            .fillMaxWidth()
            .bounceClick(onClick = onClick)
    ) {
        content()
    }
}

/**
 * The compact style uses a width-to-height ratio of 0.8, so the card is taller than it is wide.
 * For example, a 100dp-wide compact card is 125dp tall with an 80dp image, while a non-compact
 * card is square with a 110dp image. The title is kept to one line at 18sp.
 */
@Composable
fun GameItem(
    game: Game,
    onClick: (GameType) -> Unit,
    isCompact: Boolean,
) {
    val titleStyle = AppTheme.typography.titleMedium.copy(fontSize = 18.sp)
    val aspectRatio = if (isCompact) 0.8f else 1f
    val imageHeight = if (isCompact) 80.dp else 110.dp
    Box(
        modifier = Modifier
            .coloredShadow(color = AppTheme.colors.shadow, blurRadius = 20.dp, offsetY = 4.dp)
            .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .bounceClick(onClick = { onClick(game.gameType) }),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(game.icon),
                        contentDescription = null,
                        modifier = Modifier.height(imageHeight),
                        contentScale = ContentScale.Crop
                    )
                }
                Text(
                    text = game.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    color = AppTheme.colors.textPrimary,
                    maxLines = 1,
                    style = titleStyle
                )
            }
        }
    }
}
