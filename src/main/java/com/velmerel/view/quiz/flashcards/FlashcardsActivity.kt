/*
 * Runs the flashcards flow in one Compose NavHost: an intro screen whose category selection can be
 * edited in a separate topics activity, a deck screen, an options screen and an answers review.
 * Intro state lives in categoriesViewModel. The ids returned by its onStartTapped travel in the
 * deck route and are handed to flashcardsViewModel.start. Closing and opening the review are
 * driven by LaunchedEffects watching deck state fields, not by direct callbacks. The topics result
 * comes back as a serialized ArrayList of Category and is reduced to ids before being applied.
 */
package com.velmerel.view.quiz.flashcards

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.velmerel.model.Category
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import app.flashcards2.FlashcardsDeckNavigation
import app.flashcards2.FlashcardsDeckScreen
import app.flashcards2.FlashcardsIntroNavigation
import app.flashcards2.FlashcardsIntroViewModel
import app.flashcards2.FlashcardsOptionsNavigation
import app.flashcards2.FlashcardsOptionsScreen
import app.flashcards2.FlashcardsViewModel
import app.transition.BaseActivity
import app.utils.ActivityUtils
import quiz2.QuizAnswersReviewNavigation
import app.quiz.review.QuizAnswersReviewHost
import app.theme.AppTheme
import app.utils.AppConstants
import utils.horizontallyAnimationComposable
import app.utils.isResultOk
import app.utils.launchSplitVertical
import app.utils.toArrayList

/**
 * Hosts the flashcards flow (intro, deck, options and answers review)
 * in a single NavHost.
 */
class FlashcardsActivity : BaseActivity() {

    /**
     * Activity-scoped, so the deck and options destinations collect the same instance and see each
     * other's changes.
     */
    private val flashcardsViewModel: FlashcardsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme { FlashcardsScreenContent() }
        }
    }

    @Composable
    private fun FlashcardsScreenContent() {
        val navController = rememberNavController()
        // The result is applied only when it is OK and carries the categories extra; any other
        // result leaves the intro selection as it was.
        val topicsLauncher = rememberLauncherForActivityResult(StartActivityForResult()) { result ->
            if (result.isResultOk() && result.data?.hasExtra(AppConstants.EXTRA_CATEGORIES) == true) {
                @Suppress("UNCHECKED_CAST")
                val selected = (result.data?.readFlashcardsCategories() ?: emptyList<Category>()) as List<Category>
                categoriesViewModel.selectCategories(selected.map { it.id })
            }
        }
        NavHost(
            navController = navController,
            startDestination = FlashcardsIntroNavigation,
            modifier = Modifier.semantics { testTagsAsResourceId = true },
            builder = {
                composable<FlashcardsIntroNavigation> {
                    val state by categoriesViewModel.stateFlow.collectAsState()
                    FlashcardsIntroScreen(
                        state,
                        { ActivityUtils.finishActivityVertical(this@FlashcardsActivity) },
                        { launchTopicsWidget(topicsLauncher, state.selectedCategoryIds) },
                        {
                            // The ids travel inside the route object, so the deck destination
                            // reads them with toRoute rather than from the intro view model.
                            val categoryIds = categoriesViewModel.onStartTapped()
                            navController.navigate(FlashcardsDeckNavigation(categoryIds))
                        }
                    )
                }
                horizontallyAnimationComposable<FlashcardsDeckNavigation> { entry ->
                    val route = entry.toRoute<FlashcardsDeckNavigation>()
                    val state by flashcardsViewModel.state.collectAsState()
                    // Keyed on Unit, so it runs each time this destination enters composition,
                    // including after popping back from options or review.
                    LaunchedEffect(Unit) {
                        flashcardsViewModel.start(route.categoryIds)
                    }
                    // Keyed on shouldClose so the effect restarts whenever the flag flips; the
                    // activity is finished only on the true value.
                    LaunchedEffect(state.shouldClose) {
                        if (state.shouldClose) {
                            ActivityUtils.finishActivityVertical(this@FlashcardsActivity)
                        }
                    }
                    // Restarts only when reviewQuizId changes; a null id does nothing, and each
                    // non-null id triggers onReviewOpened before the review route is pushed.
                    LaunchedEffect(state.reviewQuizId) {
                        val reviewQuizId = state.reviewQuizId
                        if (reviewQuizId != null) {
                            flashcardsViewModel.onReviewOpened()
                            navController.navigate(QuizAnswersReviewNavigation(reviewQuizId))
                        }
                    }
                    // The callbacks are positional, so their order must match
                    // FlashcardsDeckScreen's parameter list.
                    FlashcardsDeckScreen(
                        state,
                        flashcardsViewModel::onCloseTapped,
                        {
                            // The view model is told first, then the options route is pushed on
                            // top of the deck, which stays in the back stack.
                            flashcardsViewModel.onOptionsTapped()
                            navController.navigate(FlashcardsOptionsNavigation)
                        },
                        flashcardsViewModel::onJudged,
                        flashcardsViewModel::onPronounce,
                        flashcardsViewModel::rotateCoachText,
                        flashcardsViewModel::onSeeResultsTapped,
                        flashcardsViewModel::onLeaveDismissed,
                        flashcardsViewModel::onLeaveConfirmed
                    )
                }
                horizontallyAnimationComposable<FlashcardsOptionsNavigation> {
                    val state by flashcardsViewModel.state.collectAsState()
                    // Only state.options is shown here; edits go through onOptionsChanged into the
                    // shared view model, so the deck sees them after popping back.
                    FlashcardsOptionsScreen(
                        state.options,
                        { navController.popBackStack() },
                        flashcardsViewModel::onOptionsChanged
                    )
                }
                horizontallyAnimationComposable<QuizAnswersReviewNavigation> {
                    // Back returns to the deck. The second callback ignores its Boolean and always
                    // finishes the activity.
                    QuizAnswersReviewHost(
                        { navController.popBackStack() },
                        { _: Boolean -> ActivityUtils.finishActivityVertical(this@FlashcardsActivity) }
                    )
                }
            }
        )
    }

    /**
     * Sends the current selection to the topics activity, tagged with the "flashcards" source.
     * Each id becomes a Category with only its id set, e.g. ["a", "b"] becomes an ArrayList of two
     * such Category objects.
     */
    private fun launchTopicsWidget(launcher: ActivityResultLauncher<Intent>, categoryIds: List<String>) {
        val intent = Intent(this, TopicsRemindersWidgetActivity::class.java).apply {
            putExtra(AppConstants.EXTRA_FROM, "flashcards")
            val categories = categoryIds.map { Category(id = it) }
                .toArrayList()
            putExtra(AppConstants.EXTRA_CATEGORIES, categories)
        }
        launcher.launchSplitVertical(this, intent)
    }

    /**
     * Reads the categories extra as a raw ArrayList. The caller casts the elements to Category.
     */
    private fun Intent.readFlashcardsCategories(): ArrayList<*>? {
        val key = AppConstants.EXTRA_CATEGORIES
        // From API 33 the typed overload is used; older releases use the deprecated untyped call,
        // where the safe cast yields null for anything that isn't an ArrayList.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializableExtra(key, ArrayList::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializableExtra(key) as? ArrayList<*>
        }
    }

    /**
     * Also activity-scoped and delegated lazily, so declaring it after its first use in
     * FlashcardsScreenContent is fine once onCreate has run.
     */
    private val categoriesViewModel: FlashcardsIntroViewModel by viewModels()

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, FlashcardsActivity::class.java)

        // Same as newIntent: a plain intent with no extras.
        fun create(context: Context): Intent = newIntent(context)
    }
}
