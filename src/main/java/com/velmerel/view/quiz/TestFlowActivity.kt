/*
 * Runs a quiz as four Compose navigation destinations inside one activity: an info screen, the
 * quiz, a stats screen and an answer review. onCreate reads the game type from the launching
 * intent and passes it through QuizHost into the nav graph, where only the quiz destination uses
 * it. Each destination gets its own view model, and its callbacks either navigate onward or close
 * the activity. The quiz's result string travels in the typed stats route and is forwarded into
 * the review route. The review screen also toggles collection membership and opens the collections
 * editor, reloading its answers when the editor returns.
 */
package com.velmerel.view.quiz

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import com.velmerel.managers.MessagingAppResolver
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import kotlinx.coroutines.launch
import practice.quiz.QuizScreen
import practice.quiz.QuizScreenViewModel
import quiz2.GameType
import quiz2.TestAnswersReviewNavigation
import quiz2.TestInfoNavigation
import quiz2.TestQuizNavigation
import quiz2.TestStatsNavigation
import app.quiz.review.QuizAnswersReviewScreen
import app.quiz.review.QuizReviewViewModel
import app.quiz.testinfo.TestInfoScreen
import app.quiz.testinfo.TestInfoViewModel
import app.quiz.testinfo.TestStatsScreen
import app.quiz.testinfo.TestStatsViewModel
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import utils.horizontallyAnimationComposable
import utils.launchActivity
import utils.verticallyAnimationComposable

class TestFlowActivity : BaseActivity() {

    @Composable
    private fun QuizHost(gameType: GameType) {
        // The controller is remembered across recompositions, so the back stack survives as
        // QuizHost recomposes.
        val navController = rememberNavController()
        AppTheme {
            NavHost(navController, startDestination = TestInfoNavigation) {
                // The NavHost lambda's receiver is the graph builder, which is passed on
                // explicitly so buildNavGraph can register destinations on it.
                buildNavGraph(navController, this@TestFlowActivity, gameType, this)
            }
        }
    }

    /**
     * Registers one destination per typed route. gameType is captured only by the quiz
     * destination, and the other destinations take their inputs from their own routes or view
     * models.
     */
    private fun buildNavGraph(navController: NavHostController, activity: TestFlowActivity, gameType: GameType, builder: NavGraphBuilder) {

        builder.composable<TestInfoNavigation> { backStackEntry ->
            TestRoute(navController, activity, backStackEntry)
        }

        // Starting the quiz pushes this entry on top of the info screen.
        builder.composable<TestQuizNavigation> { backStackEntry ->
            QuizComposable(gameType, navController, activity, backStackEntry)
        }

        // The stats destination receives the quiz result through its typed route arguments.
        builder.verticallyAnimationComposable<TestStatsNavigation> { backStackEntry ->
            buildVerticalRoute(navController, activity, backStackEntry)
        }

        builder.horizontallyAnimationComposable<TestAnswersReviewNavigation> { backStackEntry ->
            buildHorizontalRoute(navController, activity, backStackEntry)
        }
    }

    @Composable
    private fun TestRoute(navController: NavHostController, activity: TestFlowActivity, backStackEntry: NavBackStackEntry) {
        // Without a factory, viewModel() scopes the instance to this back stack entry inside
        // NavHost, so it lives as long as the info destination stays on the stack.
        val viewModel = viewModel<TestInfoViewModel>()
        val state by viewModel.state.collectAsState()
        TestInfoScreen(
            state = state,
            onStartClick = { navigateToRoute(navController) },
            onBackClick = { closeFromCompose(activity) }
        )
    }

    private fun navigateToRoute(navController: NavHostController) {
        navController.navigate(TestQuizNavigation)
    }

    private fun closeFromCompose(activity: TestFlowActivity) {
        // All four close callbacks end in this same closeActivity call on this activity, passing
        // the activity itself.
        activity.closeActivity(activity)
    }

    @Composable
    private fun QuizComposable(gameType: GameType, navController: NavHostController, activity: TestFlowActivity, backStackEntry: NavBackStackEntry) {
        // The factory lambda runs only when this entry has no view model yet. The entry's
        // savedStateHandle and gameType are therefore bound once, and later recompositions reuse
        // that instance.
        val viewModel = viewModel<QuizScreenViewModel> {
            QuizScreenViewModel(backStackEntry.savedStateHandle, gameType)
        }
        val uiState by viewModel.uiState.collectAsState()

        // Keyed on finishQuiz, so the effect restarts only when the flag changes. When it turns
        // true, the quiz result is handed to the stats route.
        LaunchedEffect(uiState.finishQuiz) {
            if (uiState.finishQuiz) {
                navController.navigate(TestStatsNavigation(uiState.result))
            }
        }

        QuizScreen(
            state = uiState,
            gameType = gameType,
            onAnswerClick = { viewModel.onAnswerSelected(it) },
            onNextQuestion = { viewModel.advanceQuestion() },
            onClose = { closeFromQuiz(activity) }
        )
    }

    private fun closeFromQuiz(activity: TestFlowActivity) {
        activity.closeActivity(activity)
    }

    @Composable
    private fun buildVerticalRoute(navController: NavHostController, activity: TestFlowActivity, navBackStackEntry: NavBackStackEntry) {
        // toRoute decodes the typed arguments from the entry. The result string is not passed to
        // the stats view model here and is only forwarded to the review destination.
        val route = navBackStackEntry.toRoute<TestStatsNavigation>().result
        val viewModel = viewModel<TestStatsViewModel>()
        val statsState = viewModel.statsState.collectAsState().value
        TestStatsScreen(
            state = statsState,
            onReviewAnswers = { navigateToResult(navController, route) },
            onBack = { closeFromResult(activity) }
        )
    }

    private fun navigateToResult(navController: NavHostController, route: String) {
        navController.navigate(TestAnswersReviewNavigation(route))
    }

    private fun closeFromResult(activity: TestFlowActivity) {
        activity.closeActivity(activity)
    }

    @Composable
    private fun buildHorizontalRoute(navController: NavHostController, activity: TestFlowActivity, navBackStackEntry: NavBackStackEntry) {
        // This context is used to build intents, to share quotes and to resolve the snackbar's
        // collection title.
        val context = LocalContext.current
        val viewModel = viewModel<QuizReviewViewModel>()
        val snackbarHostState = rememberSnackbarHostState()
        val quizUiState by viewModel.state.collectAsState()
        // Coroutines launched in this scope are cancelled when the review destination leaves
        // composition, so an in-flight toggle does not outlive the screen.
        val scope = rememberCoroutineScope()
        // Reloads the answers when the collections editor returns
        val collectionsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            viewModel.reload()
        }
        QuizAnswersReviewScreen(
            state = quizUiState,
            hostState = snackbarHostState,
            onFavoriteClick = { quizAnswer, isCorrect ->
                if (isCorrect) {
                    // For a correct answer, a copy is submitted whose first constructor property
                    // is replaced with correctAnswer. For a wrong answer, the answer is submitted
                    // unchanged.
                    viewModel.submitAnswer(quizAnswer.copy(quizAnswer.correctAnswer))
                } else {
                    viewModel.submitAnswer(quizAnswer)
                }
            },
            onCollectionClick = { quizAnswer, isCorrect ->
                val quoteState = if (isCorrect) quizAnswer.correctAnswer else quizAnswer.answer
                scope.launch {
                    // The outcome decides the follow-up. Added and Removed keep the view model's
                    // in-collection flag in step by quote id. MultipleCollections and NoCollections open
                    // the collections editor, and its return triggers reload through
                    // collectionsLauncher.
                    when (val result = CollectionQuoteUseCase().toggleQuote(quoteState.quote)) {
                        is CollectionResult.CollectionAdded -> {
                            // The flag is set here, after the toggle completes, so the list
                            // reflects the new membership without waiting for a reload.
                            viewModel.setInCollection(quoteState.quote.id, true)
                            // The snackbar action opens the editor for the same quote and goes
                            // through collectionsLauncher, so the view model reloads when the
                            // editor returns.
                            snackbarHostState.show(
                                SnackbarMessage.Action(result.collection.title(context), {
                                    val intent = Intent(context, EditQuoteCollectionsActivity::class.java).putExtra("quote", quoteState.quote)
                                    launchActivity(collectionsLauncher, context, intent)
                                })
                            )
                        }
                        is CollectionResult.CollectionRemoved -> {
                            viewModel.setInCollection(quoteState.quote.id, false)
                        }
                        CollectionResult.MultipleCollections -> {
                            // Here the toggle result does not settle membership, so the editor is
                            // opened to let it be decided there.
                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java).putExtra("quote", quoteState.quote)
                            launchActivity(collectionsLauncher, context, intent)
                        }
                        CollectionResult.NoCollections -> {
                            // This branch builds and launches the same editor intent as the
                            // MultipleCollections branch.
                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java).putExtra("quote", quoteState.quote)
                            launchActivity(collectionsLauncher, context, intent)
                        }
                    }
                }
            },
            onShareClick = { quizAnswer, isCorrect ->
                val quoteState = if (isCorrect) quizAnswer.correctAnswer else quizAnswer.answer
                MessagingAppResolver.share(context, quoteState.quote, "Practice Screen %d")
            },
            onBackClicked = { navController.popBackStack() },
            onFinish = { closeFromAnswer(activity) }
        )
    }

    private fun closeFromAnswer(activity: TestFlowActivity) {
        activity.closeActivity(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSystemBarsColor(Color.Transparent)
        super.onCreate(savedInstanceState)
        // On API 33 and above the type-checked overload is used. Older versions use the untyped
        // call with a safe cast, so a missing or mismatched extra yields null.
        val gt = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(AppConstants.EXTRA_GAME_TYPE, GameType::class.java)
        } else {
            intent.getSerializableExtra(AppConstants.EXTRA_GAME_TYPE) as? GameType
        }) ?: GameType.Test
        setContent {
            // The game type is resolved before content is set, so the whole nav graph is built
            // around that one value for the life of this activity instance.
            QuizHost(gt)
        }
    }
}
