/*
 * Hosts the games hub: it records the visit time, registers a result launcher and renders a
 * Compose GamesScreen. Each click callback sends the user either to a flow activity or to the
 * premium screen. The choice depends on the game type and a premium flag from SettingsManager. The
 * premium screen is launched with an origin and an optional suborigin, and its result is only
 * logged.
 */
package com.velmerel.view.quiz

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.transition.BaseActivity
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.view.quiz.flashcards.FlashcardsActivity
import practice.ui.GamesScreen
import quiz2.CategoryGame
import quiz2.GameType
import app.theme.AppTheme
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchSplitVertical
import app.utils.logDebug
import app.utils.startActivityVertical

class GamesActivity : BaseActivity() {

    /**
     * Sprint, Rush and Perfection open ChallengeFlowActivity for premium users; every other
     * non-test type opens QuizFlowActivity.
     */
    private fun isChallengeGame(gameType: GameType) = when (gameType) {
        GameType.Sprint,
        GameType.Rush,
        GameType.Perfection -> true

        else -> false
    }

    /**
     * Only History and Mistakes games count as practice; for non-premium users this changes the
     * premium origin from the default to "Practice".
     */
    private fun isPracticeGame(gameType: GameType) = gameType == GameType.HistoryGame || gameType == GameType.MistakesGame

    private fun isTestGame(gameType: GameType) = gameType == GameType.Test

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Epoch milliseconds, stored before any UI is built.
        SettingsManager.setLastGamesActivityVisitDate(System.currentTimeMillis())

        // Registered in onCreate because an activity result launcher must be registered before the
        // activity reaches STARTED; registering later throws.
        val gameLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            ::logPremiumResult
        )

        setContent {
            buildGamesContent(
                activity = this@GamesActivity,
                gameLauncher = gameLauncher
            )
        }
    }

    /**
     * Opens the premium screen, not a game. The origin defaults to "Games Library", and the
     * suborigin extra is added only when it is non-null, such as a category event name or
     * "Flashcards".
     */
    private fun launchGameScreen(
        activity: GamesActivity,
        launcher: androidx.activity.result.ActivityResultLauncher<Intent>,
        origin: String = "Games Library",
        suborigin: String? = null
    ) {
        val intent = PremiumIntents.createPremiumIntent(activity).apply {
            putExtra(AppConstants.originKey, origin)
            suborigin?.let { putExtra(AppConstants.extraSuborigin, it) }
        }
        launcher.launchSplitVertical(activity, intent)
    }

    /**
     * Runs when the premium screen returns; on an OK result it re-reads the premium status only to
     * log it, and the remembered isPremium state stays unchanged.
     */
    private fun logPremiumResult(result: ActivityResult) {
        if (result.isResultOk()) {
            val isPremium = SettingsManager.isPremium()
            logDebug("GamesActivity", "Now is premium $isPremium")
        }
    }

    @Composable
    private fun buildGamesContent(
        activity: GamesActivity,
        gameLauncher: androidx.activity.result.ActivityResultLauncher<Intent>
    ) {
        AppTheme {
            buildGamesScreen(activity, gameLauncher)
        }
    }

    @Composable
    private fun buildGamesScreen(
        activity: GamesActivity,
        gameLauncher: androidx.activity.result.ActivityResultLauncher<Intent>
    ) {
        val snackbarStateHolder = remember { SnackbarStateHolder(SnackbarHostState()) }
        // Read once on first composition and remembered across recompositions, so the callbacks
        // below see this snapshot rather than a fresh read.
        val isPremium = remember { mutableStateOf(SettingsManager.isPremium()) }
        val testLauncher = rememberLauncherForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            { }
        )
        val openPremiumScreen = {
            activity.closeScreen(activity)
        }
        // Check order matters: Test always opens TestFlowActivity, even without premium, and
        // premium is checked before practice. For example, MistakesGame opens QuizFlowActivity for
        // a premium user, but a free user gets the premium screen with origin "Practice".
        val openGameScreen: (GameType) -> Unit = { gameType ->
            when {
                isTestGame(gameType) -> {
                    val intent = Intent(activity, TestFlowActivity::class.java).apply {
                        putExtra(AppConstants.gameTypeKey, gameType)
                    }
                    testLauncher.launchSplitVertical(activity, intent)
                }

                isPremium.value -> {
                    if (isChallengeGame(gameType)) {
                        val intent = Intent(activity, ChallengeFlowActivity::class.java).apply {
                            putExtra(AppConstants.gameTypeKey, gameType)
                        }
                        activity.startActivityVertical(intent)
                    } else {
                        val intent = Intent(activity, QuizFlowActivity::class.java).apply {
                            putExtra(AppConstants.gameTypeKey, gameType)
                        }
                        activity.startActivityVertical(intent)
                    }
                }

                isPracticeGame(gameType) -> {
                    launchGameScreen(activity, gameLauncher, "Practice")
                }

                else -> {
                    launchGameScreen(activity, gameLauncher)
                }
            }
        }
        // Launches the premium intent with the default origin; this is passed as onPremiumClicked.
        val openGamesLibrary = {
            launchGameScreen(activity, gameLauncher)
        }
        // Premium users get a ListGame quiz filtered by the category slug and labelled with its
        // title; other users get the premium screen with origin "Practice" and the category event
        // name as the suborigin.
        val openCategoryGame: (CategoryGame) -> Unit = { category ->
            if (isPremium.value) {
                val intent = Intent(activity, QuizFlowActivity::class.java).apply {
                    putExtra(AppConstants.gameTypeKey, GameType.ListGame)
                    putExtra(AppConstants.listCategorySlugKey, category.slug)
                    putExtra(AppConstants.listLabelKey, category.title)
                }
                activity.startActivityVertical(intent)
            } else {
                launchGameScreen(
                    activity,
                    gameLauncher,
                    "Practice",
                    category.eventName
                )
            }
        }
        // Unlike the other callbacks, this reads premium status from SettingsManager at click time
        // rather than from the remembered state.
        val openFlashcards = {
            if (SettingsManager.isPremium()) {
                val intent = FlashcardsActivity.newIntent(activity)
                activity.startActivityVertical(intent)
            } else {
                launchGameScreen(
                    activity,
                    gameLauncher,
                    "Practice",
                    "Flashcards"
                )
            }
        }

        GamesScreen(
            hostState = snackbarStateHolder,
            onNavigationClick = openPremiumScreen,
            onGameClick = openGameScreen,
            onPremiumClicked = openGamesLibrary,
            onNavigateToTest = openCategoryGame,
            onFlashcardsClick = openFlashcards
        )
    }
}
