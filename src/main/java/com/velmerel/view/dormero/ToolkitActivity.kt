/*
 * Hosts a toolkit of Compose screens: a main screen that opens an A/B tests screen or a
 * subscription screens list, all routed through one NavHost. onCreate sets the content inside
 * AppTheme and makes the theme's content color the default LocalContentColor. NavHost then builds
 * a graph of three string routes that starts at "main". The main route leaves the activity with a
 * vertical swipe transition, from both its back button and system back. The two child routes pop
 * back to main from their own exit callbacks and from system back.
 */
package com.velmerel.view.dormero

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.dormero.DormeroSubscriptionsScreen
import app.dormero.dormeroAbTestsScreen
import app.dormero.showToolkitScreen
import app.theme.AppTheme
import app.utils.ActivityUtils
import app.utils.finishWithTransition
import app.utils.SwipeDirection

class ToolkitActivity : AppCompatActivity() {
    @Composable
    private fun mainContent(activity: ToolkitActivity) {
        AppTheme {
            appContent(activity)
        }
    }

    @Composable
    private fun appContent(activity: ToolkitActivity) {
        // rememberNavController keeps one controller across recompositions. Creating it above
        // NavHost lets every route lambda share it and its back stack.
        val navController = rememberNavController()
        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.contentColor) {
            navHostSetup(navController, activity)
        }
    }

    @Composable
    private fun navHostSetup(navController: NavHostController, activity: ToolkitActivity) {
        // Route strings must match the ones in buildNavGraph and in the navigate calls exactly.
        // Navigating to an unregistered route throws IllegalArgumentException.
        NavHost(navController = navController, startDestination = "main") {
            buildNavGraph(activity, navController, this)
        }
    }

    private fun buildNavGraph(
        activity: ToolkitActivity,
        navController: NavHostController,
        navGraphBuilder: NavGraphBuilder
    ) {
        navGraphBuilder.composable("main") {
            // Here this is the destination's AnimatedContentScope and it is its NavBackStackEntry.
            // Both are passed on, but the screen functions below do not read them.
            mainScreen(activity, navController, this, it)
        }
        
        navGraphBuilder.composable("ab_tests") {
            abTestsScreen(navController, this, it)
        }

        navGraphBuilder.composable("subscription_screens") {
            subscriptionScreensScreen(navController, this, it)
        }

    }

    @Composable
    private fun mainScreen(
        activity: ToolkitActivity,
        navController: NavHostController,
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        showToolkitScreen(
            onBackClick = {
                activity.finishWithTransition(SwipeDirection.Vertical)
            },
            onOpenAbTests = {
                navigateToAbTests(navController)
            },
            onOpenSubscriptionScreens = {
                navigateToSubscriptionScreens(navController)
            }
        )
        // Intercepts system back on the root route, so it finishes with the same vertical
        // transition as the on-screen back button instead of the default finish.
        BackHandler {
            finishVertically(activity)
        }
    }

    private fun finishVertically(activity: ToolkitActivity) {
        activity.finishWithTransition(SwipeDirection.Vertical)
    }

    private fun navigateToAbTests(navController: NavHostController) {
        // Pushes ab_tests on top of main, so a later pop returns to main.
        navController.navigate("ab_tests")
    }

    private fun navigateToSubscriptionScreens(navController: NavHostController) {
        navController.navigate("subscription_screens")
    }

    @Composable
    private fun abTestsScreen(
        navController: NavHostController,
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        dormeroAbTestsScreen(
            closePaywall = { popFromPaywall(navController) }
        )
        // ab_tests is reached only from main, so this pop always lands back on main.
        BackHandler {
            popFromAbTests(navController)
        }
    }

    private fun popFromPaywall(navController: NavHostController) {
        // popBackStack removes the top entry. When only the start destination remains, it returns
        // false and leaves the stack unchanged.
        navController.popBackStack()
    }

    private fun popFromAbTests(navController: NavHostController) {
        navController.popBackStack()
    }

    @Composable
    private fun subscriptionScreensScreen(
        navController: NavHostController,
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        DormeroSubscriptionsScreen(
            onExit = { popFromSubscriptions(navController) }
        )
        // System back and onExit both pop the same single entry, so either one returns to main.
        BackHandler {
            popFromSubscriptionScreen(navController)
        }
    }

    private fun popFromSubscriptionScreen(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun popFromSubscriptions(navController: NavHostController) {
        navController.popBackStack()
    }

    /**
     * rememberNavController saves its state with rememberSaveable, so the current route survives
     * recreation after a configuration change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            mainContent(this)
        }
    }
}
