/*
 * Builds the practice, profile, stats, topics and journey tabs as composables and wires each
 * screen's callbacks to activity launches. Private helpers get the BaseActivity found by
 * unwrapping LocalContext and start intents with vertical or horizontal transitions. When a user
 * is not premium, taps are sent to the premium options intent, tagged with an origin and sometimes
 * a source extra. Result launchers feed finished activities back into onOpenFeed, the profile
 * router or the journey view model. JourneyTab adds a lifecycle observer, and a
 * LifecycleDisposable removes it when the effect leaves composition.
 */
package app.main

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.transition.BaseActivity
import app.topics.CollectionNormalizer as CategoryListType
import app.topics.CategoryViewModel
import app.topics.TopicsScreen
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarStateHolder
import journey.JourneyCallbacks
import journey.JourneyScreen
import journey.JourneyViewModel
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quiz.ChallengeFlowActivity
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quiz.flashcards.FlashcardsActivity
import com.velmerel.view.categories.QuotesSearchActivity
import com.velmerel.view.topics.EmptyContentActivity
import app.utils.AppConstants.extraWordSearch
import app.utils.AppConstants.fromKey
import app.utils.AppConstants.gameTypeKey
import app.utils.isResultOk as isOk
import app.utils.launchSplitHorizontal as launchHorizontal
import app.utils.launchSplitVertical as launchVertical
import app.utils.AppConstants.listCategorySlugKey
import app.utils.AppConstants.listLabelKey
import app.utils.AppConstants.originKey
import app.utils.AppConstants.sectionKey
import app.utils.AppConstants.shouldOpenFeedKey
import app.utils.AppConstants.sourceKey
import app.utils.startActivityHorizontal
import app.utils.startActivityVertical
import practice.ui.GamesScreen
import journey.game.JourneyGameCover
import journey.game.JourneyRevisitSheet
import app.model.MenuItemType
import menu.more.MoreScreen
import app.profile.ProfileSectionRouter
import quiz2.CategoryGame
import quiz2.GameType
import quiz.QuizStatsViewModel
import quiz.StatsScreen
import quiz.CategoryState as StatsSection
import app.menu.settings.StreaksScreen
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun PracticeTab(
    onOpenFeed: () -> Unit
) {
    val context = LocalContext.current
    // findBaseActivity throws when no BaseActivity is in the context chain, so this tab must be
    // hosted inside one.
    val baseActivity = context.findBaseActivity()

    val snackbarHostState = remember { SnackbarStateHolder(SnackbarHostState()) }
    // Premium status is read only once per composition entry. launchGame and onCategoryGameTapped
    // use this snapshot, while openFlashcards asks SettingsManager again on each tap.
    val isPremium = remember { mutableStateOf(SettingsManager.isPremium()) }

    // Keyed on Unit, so the access time is stored once each time the tab enters composition, not
    // on recomposition.
    LaunchedEffect(Unit) {
        SettingsManager.setLastPracticeAccessDate(System.currentTimeMillis())
    }

    GamesScreen(
        snackbarHostState,
        onOpenFeed,
        { gameType -> launchGame(baseActivity, isPremium, gameType) },
        { openGamesLibrary(baseActivity) },
        { categoryGame ->
            onCategoryGameTapped(baseActivity, isPremium, categoryGame)
        },
        false,
        { openFlashcards(baseActivity) },
        "Main Menu"
    )

}

/**
 * The section goes under originKey, with "Games Library" as the default. sourceKey is added only
 * when listIcon is non-null.
 */
private fun launchGamesLibrary(
    activity: BaseActivity,
    section: String = "Games Library",
    listIcon: String? = null
) {
    val intent = PremiumIntents.createOptionsPremiumIntent(activity).apply {
        putExtra(originKey, section)
        listIcon?.let { putExtra(sourceKey, it) }
    }
    activity.startActivityVertical(intent)
}

/**
 * Test always opens TestFlowActivity, whatever the premium status. Premium Sprint, Rush or
 * Perfection opens ChallengeFlowActivity, and any other premium game opens QuizFlowActivity.
 * Non-premium games go to the library. For example, a non-premium HistoryGame has origin
 * "Practice", and a non-premium Sprint has the default "Games Library".
 */
private fun launchGame(activity: BaseActivity, isPremium: MutableState<Boolean>, gameType: GameType) {

    if (gameType == GameType.Test) {
        val intent = Intent(activity, TestFlowActivity::class.java).apply {
            putExtra(gameTypeKey, gameType)
        }
        activity.startActivityVertical(intent)
    } else {
        val isChallengeMode = gameType in setOf(
            GameType.Sprint,
            GameType.Rush,
            GameType.Perfection
        )

        if (isPremium.value && isChallengeMode) {
            val intent = Intent(activity, ChallengeFlowActivity::class.java).apply {
                putExtra(gameTypeKey, gameType)
            }
            activity.startActivityVertical(intent)
        } else {
            // Reached only for premium games that are not challenge modes, or for non-premium
            // users.
            if (isPremium.value) {
                val intent = Intent(activity, QuizFlowActivity::class.java).apply {
                    putExtra(gameTypeKey, gameType)
                }
                activity.startActivityVertical(intent)
            } else {
                val shouldIgnorePractice = gameType in setOf(
                    GameType.HistoryGame,
                    GameType.MistakesGame)

                if (shouldIgnorePractice) {
                    launchGamesLibrary(activity, "Practice")
                } else {
                    launchGamesLibrary(activity)
                }
            }
        }
    }
}

private fun openGamesLibrary(activity: BaseActivity) {
    launchGamesLibrary(activity)
}

/**
 * Premium users get a list game keyed by the category's slug and title. Others reach the library
 * with origin "Practice" and the icon's string form as source.
 */
private fun onCategoryGameTapped(
    activity: BaseActivity,
    isPremium: MutableState<Boolean>,
    categoryGame: CategoryGame
) {
    if (isPremium.value) {
        val intent = Intent(activity, QuizFlowActivity::class.java).apply {
            putExtra(gameTypeKey, GameType.ListGame)
            putExtra(listCategorySlugKey, categoryGame.slug)
            putExtra(listLabelKey, categoryGame.title)
        }
        activity.startActivityVertical(intent)
    } else {
        launchGamesLibrary(activity, "Practice", categoryGame.icon.toString())
    }
}

private fun openFlashcards(activity: BaseActivity) {
    // Checks premium status live on each tap instead of using PracticeTab's remembered snapshot.
    if (SettingsManager.isPremium()) {
        activity.startActivityVertical(FlashcardsActivity.create(activity))
    } else {
        launchGamesLibrary(activity, "Practice", "Flashcards")
    }
}

@Composable
fun ProfileTab(
    onOpenFeed: () -> Unit
) {
    val context = LocalContext.current
    val baseActivity = context.findBaseActivity()

    // Opens the feed only when the finished screen asks for it
    val feedResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val shouldOpenFeed = result.data?.getBooleanExtra(shouldOpenFeedKey, false) == true
        // Missing result data counts as false through the == true check, so both an OK result and
        // the extra set to true are needed. This launcher also serves as menuLauncher in
        // openSection.
        if (result.isOk() && shouldOpenFeed) {
            onOpenFeed()
        }
    }
    // Any OK result opens the feed, with no extra needed. The launcher is handed to
    // ProfileSectionRouter.navigate.
    val openFeedLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk()) {
            onOpenFeed()
        }
    }
    // Result data is passed on for a wallpaper change only when the result is OK.
    val sectionResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk()) {
            ProfileSectionRouter.setWallpaperFromIntent(baseActivity, result.data)
        }
    }

    MoreScreen(
        onOpenFeed,
        { section ->
            openSection(baseActivity, openFeedLauncher, sectionResultLauncher, feedResultLauncher, section)
        },
        { openButtonSettings(baseActivity) },
        false,
        "Main Menu"
    )
}

/**
 * Sections that ProfileSectionRouter reports as handled go through its navigate with two
 * launchers. Every other section opens MainMenuActivity, with the enum constant's name under
 * sectionKey. It is launched through feedResultLauncher, so the feed opens only if that activity
 * returns OK with shouldOpenFeedKey set.
 */
private fun openSection(
    activity: BaseActivity,
    openFeedLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    sectionResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    menuLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    section: MenuItemType
) {
    if (ProfileSectionRouter.isHandled(section)) {
        ProfileSectionRouter.navigate(activity, section, openFeedLauncher, sectionResultLauncher)
    } else {
        val intent = Intent(activity, MainMenuActivity::class.java).apply {
            putExtra(sectionKey, section.name)
        }
        menuLauncher.launchHorizontal(activity, intent)
    }
}

/**
 * Same premium options intent as the games library, but tagged with its own origin and no source.
 */
private fun openButtonSettings(activity: BaseActivity) {
    val intent = PremiumIntents.createOptionsPremiumIntent(activity).apply {
        putExtra(originKey, "Button Settings")
    }
    activity.startActivityVertical(intent)
}

/**
 * Stats screen backed by the stats ViewModel; shows the streaks screen when the stats screen asks for it.
 */
@Composable
fun StatsTab(
    refreshKey: Int,
    onOpenFeed: () -> Unit
) {
    // rememberSaveable keeps the streaks flag across configuration changes. It is cleared again
    // whenever refreshKey changes.
    var showInstructionsSheet by rememberSaveable { mutableStateOf(false) }

    // Each new refreshKey value closes the streaks screen and records the access time.
    LaunchedEffect(refreshKey) {
        showInstructionsSheet = false
        SettingsManager.setLastStatsAccessDate(System.currentTimeMillis())
    }

    if (showInstructionsSheet) {
        // BackHandler is composed only while streaks are shown, so back closes them instead of
        // leaving the screen.
        BackHandler { showInstructionsSheet = false }
        StreaksScreen { showInstructionsSheet = false }
    } else {
        // viewModel() returns the instance cached by the current owner, so the stats state
        // survives a trip to the streaks screen.
        val statsViewModel: QuizStatsViewModel = viewModel()
        StatsScreen(
            statsViewModel,
            { section -> showInstructionsSheet = section == StatsSection.Streaks },
            onOpenFeed,
            false,
            "Main Menu"
        )
    }
}

/**
 * Topics screen backed by the categories ViewModel.
 */
@Composable
fun TopicsTab(
    refreshKey: Int,
    onOpenFeed: () -> Unit
) {
    val context = LocalContext.current
    val baseActivity = context.findBaseActivity()

    // Runs once per refreshKey value. It stores the current day as an eight-digit year-month-day
    // string, using the default locale, and then lets FeedManager reload if quotes changed.
    LaunchedEffect(refreshKey) {
        val formatter = SimpleDateFormat("yyyyMMdd")
        SettingsManager.setDateAccessCategories(formatter.format(Date()))
        FeedManager.reloadIfQuotesChanged()
    }

    val categoryViewModel: CategoryViewModel = viewModel()

    // The category callback ignores its argument, clears the feed and then opens it, so the feed
    // is rebuilt on open.
    TopicsScreen(
        categoryViewModel,
        onOpenFeed,
        { _ ->
            FeedManager.clearFeed()
            onOpenFeed.invoke()
        },
        { listType -> openEmptyContent(baseActivity, listType) },
        { url -> openTopicSearch(baseActivity, url) },
        { word -> openQuotesSearch(baseActivity, word) },
        false,
        "Main Menu"
    )
}

private fun openQuotesSearch(activity: BaseActivity, word: String) {
    val intent = Intent(activity, QuotesSearchActivity::class.java).apply {
        putExtra(extraWordSearch, word)
    }
    activity.startActivityHorizontal(intent)
}

/**
 * Opening is delegated to NotificationIntentFactory.openUrl with the given url.
 */
private fun openTopicSearch(activity: BaseActivity, url: String) {
    NotificationIntentFactory.openUrl(url, activity)
}

private fun openEmptyContent(activity: BaseActivity, listType: CategoryListType) {
    // As a when expression this must cover every CategoryListType value, so adding one forces a
    // new branch here. For example, Favorites maps to "fromFavorites".
    val fromValue = when (listType) {
        CategoryListType.Own -> "fromOwn"
        CategoryListType.Favorites -> "fromFavorites"
        CategoryListType.Collections -> "fromCollection"
        CategoryListType.ReframingThoughts -> "fromReframingThoughts"
    }
    val intent = Intent(activity, EmptyContentActivity::class.java).apply {
        putExtra(fromKey, fromValue)
    }
    activity.startActivityVertical(intent)
}

/**
 * Journey screen backed by its ViewModel, with the active game cover and the revisit sheet.
 */

@Composable
fun JourneyTab(refreshKey: Int, onCloudTransition: (Boolean) -> Unit) {
    val context = LocalContext.current
    val baseActivity = context.findBaseActivity()


    val viewModel: JourneyViewModel = viewModel()
    val state by viewModel.uiState.collectAsState()

    val lifecycleOwner = LocalLifecycleOwner.current

    // The paywall result is forwarded without checking the result code.
    val paywallLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onPaywallResult()
    }

    LaunchedEffect(refreshKey) {
        // Tells the view model about each display, keyed on refreshKey.
        viewModel.onTabShown("Main Menu")
    }

    // If the lifecycle owner changes, or the tab leaves composition, the old disposable removes
    // its observer and reports a pause and a false cloud transition. A new observer is added only
    // after that.
    DisposableEffect(lifecycleOwner) {
        val disposable = observeLifecycle(lifecycleOwner, viewModel, onCloudTransition)
        onDispose { disposable.dispose() }
    }

    // Restarts whenever shouldShowPaywall changes and does nothing while it is false.
    // onPaywallShown is called before the launch.
    LaunchedEffect(state.shouldShowPaywall) {
        if (!state.shouldShowPaywall) return@LaunchedEffect
        viewModel.onPaywallShown()
        val intent = PremiumIntents.createOptionsPremiumIntent(baseActivity)
            .putExtra(originKey, "journey")
            .putExtra(sourceKey, "journey")
        paywallLauncher.launchVertical(baseActivity, intent)
    }

    // Box draws later children on top, so the game cover overlays the journey screen.
    Box(modifier = Modifier.fillMaxSize()) {
        JourneyScreen(
            state,
            viewModel.journey,
            JourneyCallbacks(
                viewModel::onGameTapped,
                viewModel::onCompletedGameTapped,
                viewModel::onLockedGameTapped,
                viewModel::onInfoStartTapped,
                viewModel::onInfoClosed,
                viewModel::onPlayDockTapped,
                viewModel::onJumpPillTapped,
                viewModel::onChapterCompleteContinueTapped,
                viewModel::onAscentFinished,
                viewModel::onDescentFinished,
                onCloudTransition
            )
        )
        state.activeGame?.let { activeGame ->
            key(activeGame.id) {
                JourneyGameCover(
                    activeGame,
                    viewModel.journey,
                    viewModel.journeyConfig,
                    state.coverDismissRequested,
                    viewModel::onGameFinished,
                    viewModel::requestCoverDismiss
                )
            }
        }
    }

    // The revisit sheet sits outside the Box, after the cover, and shows whenever a revisit result
    // exists.
    state.revisitResult?.let { revisitResult ->
        JourneyRevisitSheet(revisitResult, viewModel::onRevisitDismissed)
    }

}

private fun observeLifecycle(
    lifecycleOwner: LifecycleOwner,
    viewModel: JourneyViewModel,
    onCloudTransition: (Boolean) -> Unit
): LifecycleDisposable {
    val observer = LifecycleEventObserver { _, event ->
        onLifecycleEvent(viewModel, event)
    }
    // A newly added observer receives the events up to the owner's current state, so an already
    // resumed owner triggers onResume at once.
    lifecycleOwner.lifecycle.addObserver(observer)
    return LifecycleDisposable(lifecycleOwner, observer, viewModel, onCloudTransition)
}

private fun onLifecycleEvent(viewModel: JourneyViewModel, event: Lifecycle.Event) {
    // Only pause and resume are forwarded; every other event is ignored.
    when (event) {
        Lifecycle.Event.ON_PAUSE -> viewModel.onPaused()
        Lifecycle.Event.ON_RESUME -> viewModel.onResume()
        else -> Unit
    }
}

/**
 * Walks down the ContextWrapper chain through baseContext until it reaches a BaseActivity. It
 * throws IllegalStateException if the chain ends without one.
 */
private tailrec fun Context.findBaseActivity(): BaseActivity {
    return when (this) {
        is BaseActivity -> this
        is ContextWrapper -> baseContext.findBaseActivity()
        else -> error("No activity found")
    }
}
