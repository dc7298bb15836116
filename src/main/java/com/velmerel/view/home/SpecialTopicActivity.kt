/*
 * Hosts a Compose navigation graph in an activity whose starting screen is chosen by a route
 * string passed in the launching intent, falling back to the Favorites route. Each destination is
 * built by a factory method that returns a composable lambda, and that lambda wires the screen's
 * callbacks to small navigation helpers. Most close actions go through finishOrPop, which either
 * pops one entry or finishes the activity with RESULT_OK. A quote reaches the add screen as
 * URI-encoded JSON in a query argument, and a saved quote goes back to the previous entry through
 * its savedStateHandle under the key "saved". topic must be set before setContent, because
 * buildNavGraph reads it when the graph is built.
 */
package com.velmerel.view.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.os.BundleCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navigation
import app.transition.BaseActivity
import collections.ui.CollectionsScreen
import collections.ui.CollectionsViewModel
import com.velmerel.model.UserQuote
import app.favorites3.FavoritesScreen
import app.favorites3.FavoritesViewModel
import app.json.JsonConfig
import app.menu.own.AddOwnScreen
import app.menu.own.AddOwnVocabularyScreen
import app.menu.own.OwnViewModel
import app.menu.own.OwnScreen
import past.PastScreen
import past.PastViewModel
import routes.Routes
import routes.TopicRoute
import app.theme.AppTheme
import app.utils.AppConstants
import utils.QuoteNavType
import utils.horizontallyAnimationComposable

class SpecialTopicActivity : BaseActivity() {

    /**
     * Used as the start destination of the nested graph, so it must equal one of the five routes
     * registered in buildNavGraph.
     */
    private var topic: String = Routes.Favorites.route()

    // Pops the back stack, or closes the activity with RESULT_OK when there is no previous entry.
    private fun finishOrPop(navController: NavHostController) {
        if (navController.previousBackStackEntry == null) {
            setResult(Activity.RESULT_OK, Intent())
            closeScreen(this)
            return
        }
        navController.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is replaced only when the key exists; a key present with a null value
        // becomes an empty string through orEmpty.
        if (intent.hasExtra(AppConstants.navigationScreenKey)) {
            topic = intent.getStringExtra(AppConstants.navigationScreenKey).orEmpty()
        }
        // Runs after topic is assigned, so the graph built inside sees the route from the intent.
        setContent {
            composeRootContent()
        }
    }

    @Composable
    private fun composeRootContent() {
        AppTheme {
            composeTopicsContent()
        }
    }

    @Composable
    private fun composeTopicsContent() {
        // A single controller, kept across recompositions, is shared by every destination lambda
        // and helper below.
        val navController = rememberNavController()
        // The outer start destination is the nested graph's route, and that graph in turn starts
        // at topic.
        NavHost(
            navController = navController,
            startDestination = TopicRoute.Topics.route(),
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        ) {
            buildNavGraph(navController)
        }
    }

    private fun NavGraphBuilder.buildNavGraph(navController: NavHostController) {
        // Registering every screen under one nested route lets the start screen vary with the
        // intent while the outer NavHost keeps a fixed start destination.
        navigation(startDestination = topic, route = TopicRoute.Topics.route()) {
            horizontallyAnimationComposable(Routes.Favorites.route()) {
                composeFavoritesDestinationLambda(navController)(this, it)
            }
            horizontallyAnimationComposable(Routes.Own.route()) {
                composeOwnDestinationLambda(navController)(this, it)
            }
            // The quote query argument is optional, so the plain route used by navigateToOwnAdd
            // matches this destination with a null quote.
            horizontallyAnimationComposable(
                "${Routes.OwnAdd.route()}?quote={quote}",
                listOf(navArgument("quote") { configureQuoteArgument(this) }),
            ) {
                composeQuoteDestinationLambda(navController)(this, it)
            }
            horizontallyAnimationComposable(Routes.Collections.route()) {
                composeCollectionsDestinationLambda(navController)(this, it)
            }
            horizontallyAnimationComposable(Routes.PastQuotes.route()) {
                composePastQuotesDestinationLambda(navController)(this, it)
            }
        }
    }

    /**
     * Each factory returns an extension lambda that the graph builder calls with its own
     * AnimatedContentScope and back-stack entry, as (this, it).
     */
    private fun composeFavoritesDestinationLambda(
        navController: NavHostController
    ): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
        return {
            val viewModel: FavoritesViewModel = viewModel()
            FavoritesScreen(
                viewModel = viewModel,
                onClose = { dismissFavorites(navController) },
                onBack = { doNothing() }
            )
        }
    }

    private fun composeOwnDestinationLambda(
        navController: NavHostController
    ): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
        return {
            // Holds the quote that the add screen stored under "saved" on this entry after popping
            // back to it; it is null when nothing has been saved.
            val savedQuote = it.savedStateHandle.get<UserQuote>("saved")
            val viewModel: OwnViewModel = viewModel()
            OwnScreen(
                viewModel = viewModel,
                quote = savedQuote,
                onAdd = { navigateToOwnAdd(navController) },
                onClose = { dismissOwn(navController) },
                onQuoteSelected = { quote -> navigateToOwnAddWithQuote(navController, quote) },
                onQuoteIgnored = { quote -> ignoreQuote(quote) },
            )
        }
    }

    private fun composeQuoteDestinationLambda(
        navController: NavHostController
    ): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
        return {
            // The argument is stored as a Parcelable because QuoteNavType is the declared type of
            // "quote"; it stays null when the route carried no query.
            val quote = it.arguments?.let { arguments ->
                BundleCompat.getParcelable(arguments, "quote", UserQuote::class.java)
            }
            if (listOf("vocabulary", "silbo").contains("facts")) {
                AddOwnVocabularyScreen(
                    wordToAdd = "",
                    quote = quote,
                    onBackClicked = { dismissQuote(navController) },
                    onSaveClicked = { saved -> saveQuoteAndClose(navController, saved) },
                )
            } else {
                AddOwnScreen(
                    quote = quote,
                    onBackClicked = { dismissDetail(navController) },
                    onSaveClicked = { userQuote -> saveQuoteAndCloseSheet(navController, userQuote) },
                )
            }
        }
    }

    private fun composeCollectionsDestinationLambda(
        navController: NavHostController
    ): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
        return {
            val viewModel: CollectionsViewModel = viewModel()
            CollectionsScreen(
                viewModel = viewModel,
                onNavigationClick = { showCollections -> dismissAfterToggle(navController, showCollections) }
            )
        }
    }

    private fun composePastQuotesDestinationLambda(
        navController: NavHostController
    ): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
        return {
            val viewModel: PastViewModel = viewModel()
            PastScreen(
                viewModel = viewModel,
                onBackClicked = { dismissPastQuotes(navController) },
                onQuoteClick = { doNothingOnPastQuotes() }
            )
        }
    }

    /**
     * Like the other dismiss helpers, it only delegates to finishOrPop, so closing the start
     * screen finishes the activity.
     */
    private fun dismissFavorites(navController: NavHostController) {
        finishOrPop(navController)
    }

    private fun doNothing() {
        return
    }

    private fun dismissOwn(navController: NavHostController) {
        finishOrPop(navController)
    }

    private fun navigateToOwnAdd(navController: NavHostController) {
        navController.navigate(Routes.OwnAdd.route())
        return
    }

    private fun navigateToOwnAddWithQuote(navController: NavHostController, userQuote: UserQuote) {
        // The JSON is URI-encoded so that characters such as '&', '?' or '/' inside the quote
        // cannot break the query string of the route.
        val encodedQuote = Uri.encode(JsonConfig.getDefaultGson().toJson(userQuote))
        navController.navigate("${Routes.OwnAdd.route()}?quote=$encodedQuote")
    }

    private fun ignoreQuote(quote: UserQuote) {
        return
    }

    /**
     * Nullable is needed so the argument can be left out entirely, as happens when
     * navigateToOwnAdd uses the bare route.
     */
    private fun configureQuoteArgument(builder: androidx.navigation.NavArgumentBuilder) {
        builder.nullable = true
        builder.type = QuoteNavType()
        return
    }

    private fun dismissQuote(navController: NavHostController) {
        finishOrPop(navController)
    }

    /**
     * The pop has to come first, so that currentBackStackEntry is the screen underneath; for
     * example, on Own → OwnAdd, the pop leaves Own on top, and Own then reads "saved" on its next
     * composition.
     */
    private fun saveQuoteAndClose(navController: NavHostController, quote: UserQuote) {
        finishOrPop(navController)
        navController.currentBackStackEntry?.savedStateHandle?.set("saved", quote)
    }

    private fun dismissDetail(navController: NavHostController) {
        finishOrPop(navController)
    }

    /**
     * Uses the same pop-then-store order as saveQuoteAndClose, so the quote lands on the entry
     * that is revealed.
     */
    private fun saveQuoteAndCloseSheet(navController: NavHostController, quote: UserQuote) {
        finishOrPop(navController)
        navController.currentBackStackEntry?.savedStateHandle?.set("saved", quote)
    }

    /**
     * Closes the screen in the same way regardless of the flag it receives.
     */
    private fun dismissAfterToggle(navController: NavHostController, showCollections: Boolean) {
        finishOrPop(navController)
        return
    }

    private fun dismissPastQuotes(navController: NavHostController) {
        finishOrPop(navController)
    }

    private fun doNothingOnPastQuotes() {
        return
    }
}
