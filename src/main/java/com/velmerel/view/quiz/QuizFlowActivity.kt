/*
 * Runs a whole quiz session inside one activity with Compose navigation. Launch values are read
 * once from the intent in onCreate: the game type, a notification quote, word ids, a category
 * slug, a sound value and a widget quiz id. The route lambdas capture them, so every screen sees
 * the same values. Control moves forward through navigate calls, from the quiz to its stats, then
 * to the answer review, the practice reminder and the reminder time. The time screen returns its
 * edited Routine to the reminder screen under the saved-state key "data". Leaving the flow goes
 * through closeScreen or goToQuotesHome.
 */
package com.velmerel.view.quiz

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.core.content.IntentCompat
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.transition.BaseActivity
import app.theme.AppTheme
import app.utils.AppConstants
import app.utils.dateFromMillis
import app.utils.formatDate
import utils.horizontallyAnimationComposable
import utils.launchActivity
import app.utils.launchPaywall
import utils.verticallyAnimationComposable
import com.velmerel.model.Routine
import quiz2.routineNavType
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.UserQuoteManager
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.widget.quiz.QuizWidgetResultBuilder
import kotlin.reflect.typeOf
import quiz2.GameType
import quiz2.GameTypes
import quiz2.QuizAnswersReviewNavigation
import quiz2.QuizNavigation
import quiz2.QuizStatsNavigation
import quiz2.PracticeReminderNavigation
import quiz2.RoutineTimeNavigation
import practice.quiz.QuizScreen
import practice.quiz.QuizScreenViewModel
import app.routine.PracticeReminderConfigScreen
import app.routine.PracticeReminderConfigViewModel
import app.routine.PracticeReminderScreen
import app.routine.PracticeReminderViewModel
import app.quiz.review.QuizAnswersReviewHost
import app.quiz.stats.QuizResultViewModel
import app.quiz.stats.QuizStatsScreen

class QuizFlowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setSystemBarsColor(Color.Transparent)

        super.onCreate(savedInstanceState)

        // On API 33 and later the typed overload is used. Older versions use the deprecated
        // untyped call with a safe cast, so an extra of the wrong type becomes null instead of
        // throwing.
        var initialGameType: GameType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(AppConstants.EXTRA_GAME_TYPE, GameType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(AppConstants.EXTRA_GAME_TYPE) as? GameType
        }
        // Second chance: the extra may have been sent as the enum's name string. An unknown name
        // such as "Foo" throws inside runCatching and gives null, and that ends in GuessTheWord,
        // just like a missing extra.
        if (initialGameType == null) {
            initialGameType = intent.getStringExtra(AppConstants.EXTRA_GAME_TYPE)
                ?.let { runCatching { enumValueOf<GameType>(it) }.getOrNull() }
                ?: GameType.GuessTheWord
        }
        // Every route receives this mapped value, not the raw extra.
        val gameType = GameTypes.mapReminderType(initialGameType)

        // Stays null when the extra is absent. That turns off every openQuoteInApp call below.
        val notificationQuote: UserQuote? = IntentCompat.getParcelableExtra(
            intent,
            AppConstants.EXTRA_NOTIFICATION_MESSAGE,
            UserQuote::class.java
        )
        // These three may be null and are passed on unchanged to the quiz view model.
        val assignedWordIds = intent.getStringArrayListExtra(AppConstants.EXTRA_LIST_WORD_IDS)
        // Read from EXTRA_LIST_LABEL and used only by the stats screen.
        val ringtoneUri = intent.getStringExtra(AppConstants.EXTRA_LIST_LABEL)
        val listCategorySlug = intent.getStringExtra(AppConstants.EXTRA_LIST_CATEGORY_SLUG)
        // Resolved outside composition, so the repository lookup and removal run during onCreate
        // and not on each recomposition.
        val widgetInitialQuizId = resolveWidgetQuizId()

        setContent {
            val navController = rememberNavController()
            // Opened from a quiz widget: start on that quiz instead of a new one
            val startDestination: Any = widgetInitialQuizId?.let(::QuizAnswersReviewNavigation) ?: QuizNavigation
            AppTheme {
                NavHost(
                    navController = navController,
                    startDestination = startDestination,
                ) {
                    composable<QuizNavigation> { backStackEntry ->
                        val viewModel = viewModel<QuizScreenViewModel> {
                            QuizScreenViewModel(
                                backStackEntry.savedStateHandle,
                                gameType,
                                notificationQuote,
                                assignedWordIds,
                                listCategorySlug
                            )
                        }
                        val state by viewModel.uiState.collectAsState()
                        // The result's contents are ignored: any return from the paywall calls
                        // onPaywallResult.
                        val paywallLauncher = rememberLauncherForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) {
                            viewModel.onPaywallResult()
                        }

                        // Keyed on isFinished, so the effect runs again when the flag changes; the
                        // check below skips the run where it is false. Reminder games that are not
                        // in keep-practicing mode close the activity. Every other finished game
                        // goes to the stats route with its session id.
                        LaunchedEffect(state.isFinished) {
                            if (state.isFinished) {
                                if (viewModel.isReminderMode && !state.isKeepPracticingMode) {
                                    closeScreen(this@QuizFlowActivity)
                                } else {
                                    navController.navigate(QuizStatsNavigation(state.sessionId))
                                }
                            }
                        }

                        // Same pattern as above: feedback is dismissed first, then the paywall
                        // opens with a fixed origin and suborigin.
                        LaunchedEffect(state.showPaywallForKeepPracticing) {
                            if (state.showPaywallForKeepPracticing) {
                                viewModel.dismissFeedback()

                                val intent = PremiumIntents.create(this@QuizFlowActivity)
                                    .putExtra(AppConstants.EXTRA_ORIGIN, "Practice Screen Result")
                                    .putExtra(AppConstants.EXTRA_SUBORIGIN, "Keep Practicing")

                                paywallLauncher.launchPaywall(this@QuizFlowActivity, intent)
                            }
                        }

                        QuizScreen(
                            state = state,
                            onAnswerClick = { viewModel.onAnswerSelected(it) },
                            onNextQuestion = { viewModel.advanceQuestion() },
                            onClose = {
                                if (viewModel.isReminderMode && !state.isKeepPracticingMode && notificationQuote != null) {
                                    UserQuoteManager.openQuoteInApp(this@QuizFlowActivity, notificationQuote)
                                }
                                closeScreen(this@QuizFlowActivity)
                            },
                            // A reminder game offers "keep practicing" and "finish" once it ends.
                            onSecondary = if (viewModel.isReminderMode) {
                                { viewModel.onKeepPracticing() }
                            } else {
                                null
                            },
                            onTertiary = if (viewModel.isReminderMode) {
                                {
                                    // The view model is told the reminder is finished before the
                                    // quote is opened and the activity is closed.
                                    viewModel.onReminderFinished()
                                    if (notificationQuote != null) {
                                        UserQuoteManager.openQuoteInApp(this@QuizFlowActivity, notificationQuote)
                                    }
                                    closeScreen(this@QuizFlowActivity)
                                }
                            } else {
                                null
                            },
                        )
                    }

                    verticallyAnimationComposable<QuizStatsNavigation> { backStackEntry ->
                        val viewModel = viewModel<QuizResultViewModel> {
                            // createSavedStateHandle builds the handle from this entry's creation
                            // extras, which carry the route's arguments.
                            QuizResultViewModel(createSavedStateHandle(), gameType)
                        }
                        val resultState by viewModel.state.collectAsState()
                        // The route is decoded again so that its id can be passed on to the review
                        // screen.
                        val resultArgs = backStackEntry.toRoute<QuizStatsNavigation>()
                        val resultId = resultArgs.id
                        QuizStatsScreen(
                            state = resultState,
                            gameType = gameType,
                            onReview = { navController.navigate(QuizAnswersReviewNavigation(resultId)) },
                            onClose = { closeScreen(this@QuizFlowActivity) },
                            ringtoneUri = ringtoneUri,
                        )
                    }

                    horizontallyAnimationComposable<QuizAnswersReviewNavigation> {
                        QuizAnswersReviewHost(
                            onBackClicked = {
                                if (!navController.navigateUp()) {
                                    goToQuotesHome()
                                }
                            },
                            onFinish = { setUpReminder ->
                                if (setUpReminder) {
                                    navController.navigate(PracticeReminderNavigation)
                                } else if (isTaskRoot) {
                                    goToQuotesHome()
                                } else {
                                    closeScreen(this@QuizFlowActivity)
                                }
                            },
                        )
                    }

                    horizontallyAnimationComposable<PracticeReminderNavigation> { backStackEntry ->
                        val viewModel = viewModel<PracticeReminderViewModel>()
                        // The value read during composition is the effect's key. When the time
                        // screen has stored a new Routine and this entry recomposes, the key
                        // changes and the effect applies it.
                        val data = backStackEntry.savedStateHandle.get<Any>("data")

                        // The reminder time screen hands the edited session back under "data"
                        LaunchedEffect(data) {
                            // A missing entry reads as null and leaves the reminder state
                            // unchanged.
                            val session = backStackEntry.savedStateHandle.get<Any>("data") as Routine?
                            if (session != null) {
                                viewModel.setRoutineState(session)
                            }
                        }

                        PracticeReminderScreen(
                            routine = viewModel.routineState,
                            onTertiary = { viewModel.saveRoutine() },
                            onSecondary = { navController.navigate(RoutineTimeNavigation(viewModel.routineState)) },
                        )
                        // Back on this screen ends the whole activity instead of returning to the
                        // review.
                        BackHandler { closeScreen(this@QuizFlowActivity) }
                    }

                    // The route carries a whole Routine, which type-safe navigation can only
                    // encode through a custom NavType registered here.
                    horizontallyAnimationComposable<RoutineTimeNavigation>(
                        typeMap = mapOf(typeOf<Routine>() to routineNavType())
                    ) {
                        val viewModel = viewModel<PracticeReminderConfigViewModel>()
                        // When the picker returns no data, updateName receives null.
                        val soundLauncher = rememberLauncherForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) { result ->
                            viewModel.updateName(result.data?.getStringExtra("selected"))
                        }
                        PracticeReminderConfigScreen(
                            state = viewModel.routineState,
                            onTimeChange = { millis: Long ->
                                viewModel.updateTime(dateFromMillis(millis).formatDate("HH:mm"))
                            },
                            onSelectSound = {
                                val intent = Intent(this@QuizFlowActivity, SoundsRemindersActivity::class.java)
                                intent.putExtra("selected", viewModel.routineState.sound)
                                soundLauncher.launchActivity(this@QuizFlowActivity, intent)
                            },
                            onDone = {
                                navController.popBackStack()
                                // Hands the edited session back to the configuration screen
                                navController.currentBackStackEntry?.savedStateHandle?.set("data", viewModel.routineState)
                            },
                            onBack = { navController.popBackStack() },
                        )
                    }
                }
            }
        }
    }

    /**
     * -1 is the default when the widget extra is absent and means no widget launch, so the flow
     * starts on a new quiz. When the builder finds a quiz for the widget id, that quiz is removed
     * from the repository and its id becomes the review start destination. When the builder
     * returns null, the result is also null and the quiz route is used.
     */
    private fun QuizFlowActivity.resolveWidgetQuizId(): String? {
        val widgetId = intent.getIntExtra("com.velmerel.widget.extra.WIDGET_QUIZ_ID", -1)
        if (widgetId == -1) return null

        val resolvedQuiz = QuizWidgetResultBuilder.buildQuizResult(widgetId)
        if (resolvedQuiz != null) {
            // The repository comes from the app-wide dependency map and is cast to QuizRepository.
            val repository = AppContextHolder.dependencies()[QuizRepository::class]?.value as QuizRepository
            repository.removeQuiz(resolvedQuiz)
        }
        return resolvedQuiz?.id
    }

    private fun setupViews() {}

    private fun goToQuotesHome() {
        // With CLEAR_TOP and SINGLE_TOP, a QuotesHomeActivity already in the task is reused and
        // the activities above it are cleared, instead of a new copy being stacked.
        val intent =
            Intent(this, QuotesHomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)

        // This activity is then closed so that it does not stay behind the home screen.
        closeScreen(this)
    }

}
