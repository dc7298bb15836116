/*
 * Runs a quiz in Compose across three routes: answering questions, a score summary, and a review
 * of the answers. A view model, built with the origin string from the intent, exposes a state
 * flow. The activity collects that flow once and reacts to its fields with launched effects that
 * close the screen, open the paywall, open collection editing or show a snackbar. Finishing the
 * quiz moves to the summary and drops the quiz route; the summary then opens the review. Results
 * from the two launched activities are passed back to the view model so it can resume a pending
 * answer or reload review data.
 */
package com.velmerel.view.quiz.bible

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.bible.quiz.BibleQuizScreen
import app.bible.quiz.BibleQuizUiState
import app.bible.quiz.BibleQuizViewModel
import app.bible.quiz.ReviewScreen
import quiz.BibleQuizSummaryScreen as drawSummaryScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.launchSplitVertical
import utils.verticallyAnimationComposable
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity

class BibleQuizActivity : BaseActivity() {

    companion object

    // --region Private properties

    private val quizViewModel: BibleQuizViewModel
        get() = quizViewModelLazy.value
    /**
     * A custom factory is needed because the view model takes the origin string in its
     * constructor; the lazy lookup means the intent is read only on first access, not during
     * construction.
     */
    private val quizViewModelLazy =
        viewModels<BibleQuizViewModel> { createViewModelFactory() }

    private val sourceScreen: String get() = sourceScreenLazy.value
    private val sourceScreenLazy = lazy {
        // Falls back to "Profile" when the launching intent has no origin extra; the same value
        // goes to the view model, the paywall extras and the summary and review screens.
        intent.getStringExtra(AppConstants.originKey) ?: "Profile"
    }

    /**
     * This launcher opens the paywall; whatever result comes back, the view model is asked to
     * resume the pending answer.
     */
    private val editCollectionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        quizViewModel.resumePendingAnswer()
    }

    /**
     * This launcher opens the collection editor; on return the review state is reloaded so saved
     * and favorited ids reflect any edits made there.
     */
    private val saveQuoteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        quizViewModel.loadReviewState()
    }

    // --endregion

    // --region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                buildScreen()
            }
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked, so every requested class receives a BibleQuizViewModel.
                return BibleQuizViewModel(sourceScreen) as T
            }
        }
    }

    // --endregion

    // --region Screens

    @Composable
    private fun buildScreen() {
        val navController = rememberNavController()
        // One collected State is shared by the effects and every route, so each reads the latest
        // value instead of collecting again.
        val uiState = quizViewModel.uiStateFlow.collectAsState()

        // Keying on the flag reruns the effect each time it changes; the inner check skips the run
        // where it is false.
        LaunchedEffect(uiState.value.isLeave) {
            if (uiState.value.isLeave) {
                closeScreen(this@BibleQuizActivity)
            }
        }
        // The origin is tagged as "Quiz", and the source screen is passed as the sub-origin.
        LaunchedEffect(uiState.value.paywallRequest) {
            if (uiState.value.paywallRequest != null) {
                quizViewModel.dismissAll()
                val paywallIntent = PremiumIntents.createPremiumIntent(this@BibleQuizActivity)
                paywallIntent.putExtra(AppConstants.originKey, "Quiz")
                paywallIntent.putExtra(AppConstants.extraSuborigin, sourceScreen)
                editCollectionLauncher.launchSplitVertical(this@BibleQuizActivity, paywallIntent)
            }
        }
        LaunchedEffect(uiState.value.collectionEditRequest) {
            // The request value itself is passed to the editor as the "quote" extra.
            uiState.value.collectionEditRequest?.let {
                quizViewModel.dismissQuote()
                saveQuoteLauncher.launchSplitVertical(
                    activity = this@BibleQuizActivity,
                    intent = Intent(
                        this@BibleQuizActivity,
                        EditQuoteCollectionsActivity::class.java
                    ).putExtra("quote", it)
                )
            }
        }
        val snackBarHostState = rememberSnackbarHostState()
        // The snackbar's change action reopens the quote of that saved entry; resetFlags runs only
        // after showMessage returns.
        LaunchedEffect(uiState.value.savedToCollection) {
            uiState.value.savedToCollection?.let {
                snackBarHostState.showMessage(
                    SnackbarMessage.CollectionMessage(
                        collectionName = it.collection.title(this@BibleQuizActivity),
                        onChangeClick = {
                            quizViewModel.showQuote(it.quote)
                        }
                    )
                )
                quizViewModel.resetFlags()
            }
        }

        NavHost(
            navController = navController,
            startDestination = BibleQuizRoute
        ) {
            buildNavGraph(uiState, navController, snackBarHostState)
        }
    }

    private fun NavGraphBuilder.buildNavGraph(
        uiState: State<BibleQuizUiState>,
        navController: NavHostController,
        snackBarHostState: SnackbarStateHolder
    ) {
        verticallyAnimationComposable<BibleQuizRoute> {
            buildAnswerScreen(uiState, navController)
        }
        verticallyAnimationComposable<BibleQuizSummaryRoute> {
            buildProgressScreen(navController)
        }
        verticallyAnimationComposable<BibleQuizReviewRoute> {
            buildResultsScreen(snackBarHostState, uiState)
        }
    }

    @Composable
    private fun buildAnswerScreen(
        uiState: State<BibleQuizUiState>,
        navController: NavHostController
    ) {
        // Popping the quiz route inclusively means that going back from the summary does not
        // return to the finished quiz.
        LaunchedEffect(uiState.value.isFinished) {
            if (uiState.value.isFinished) {
                navController.navigate(BibleQuizSummaryRoute) {
                    popUpTo(BibleQuizRoute) {
                        inclusive = true
                    }
                }
            }
        }

        BibleQuizScreen(
            bibleQuizViewModel = quizViewModel,
            uiState = uiState.value,
        )
    }

    @Composable
    private fun buildProgressScreen(
        navController: NavHostController,
    ) {
        // Score and total are read from view model properties rather than the UI state, so they
        // are taken at composition time.
        drawSummaryScreen(
            score = quizViewModel.score,
            total = quizViewModel.questionCount,
            origin = sourceScreen,
            onSeeResults = { navigateToTarget(navController) }
        )
    }

    private fun navigateToTarget(
        navController: NavHostController
    ) {
        navController.navigate(BibleQuizReviewRoute)
    }

    @Composable
    private fun buildResultsScreen(
        snackBarHostState: SnackbarStateHolder,
        uiState: State<BibleQuizUiState>
    ) {
        // Keyed on Unit, so the review data loads once each time this destination enters
        // composition.
        LaunchedEffect(Unit) {
            quizViewModel.loadReviewState()
        }
        ReviewScreen(
            hostState = snackBarHostState,
            answers = quizViewModel.questions,
            favoritedQuestionIds = uiState.value.favoritedQuestionIds,
            savedQuestionIds = uiState.value.savedQuestionIds,
            origin = sourceScreen,
            onFavorite = quizViewModel::onFavoriteTapped,
            onSave = quizViewModel::onSaveTapped,
            onFinish = {
                closeScreen(this)
            }
        )
    }

    // --endregion
}
