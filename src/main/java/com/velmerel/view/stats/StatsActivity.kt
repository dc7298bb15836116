/*
 * Shows the stats area as a Compose navigation graph and records when it was opened. onCreate
 * stores the current time through SettingsManager, then builds a NavHost whose start route and
 * nested graph's start route come from statsRoute and mainRoute. StatsScreen navigates to the
 * route of whichever section is clicked. Both screens share handleBack, which pops the back stack
 * or finishes the activity once nothing is left beneath the current screen.
 */
package com.velmerel.view.stats

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.velmerel.managers.SettingsManager
import quiz.CategoryState
import quiz.SavedToCollection
import quiz.StatsScreen
import app.menu.settings.StreaksScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import utils.horizontallyAnimationComposable
import utils.verticallyAnimationComposable

class StatsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved before setContent, so the time is written on every creation of the activity,
        // including recreation after a configuration change.
        SettingsManager.setLastStatsAccessDate(System.currentTimeMillis())
        setContent {
            AppTheme {
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = statsRoute,
                    builder = {
                        navigation(
                            startDestination = mainRoute,
                            route = SavedToCollection.Stats.route,
                        ) {
                            // The main screen enters with the vertical animation, while section
                            // screens such as Streaks use the horizontal one.
                            verticallyAnimationComposable(route = CategoryState.Main.route) {
                                StatsScreen(
                                    onSectionClicked = { sectionType ->
                                        navController.navigate(route = sectionType.route)
                                    },
                                    onBackClicked = { handleBack(navController) },
                                )
                            }
                            horizontallyAnimationComposable(route = CategoryState.Streaks.route) {
                                StreaksScreen(onBackClicked = { handleBack(navController) })
                            }
                        }
                    },
                )
            }
        }
    }

    // Leaves the activity when there is no back stack entry, otherwise pops the back stack.
    private fun handleBack(navController: NavController) {
        val route = navController.previousBackStackEntry
        if (route == null) {
            closeScreen(this)
        } else {
            navController.popBackStack()
        }
    }

    /**
     * Falls back to the nested graph's own route while statsSection is empty, so the host starts
     * inside that graph.
     */
    private val statsRoute: String
        get() {
            return statsSection.ifEmpty {
                SavedToCollection.Stats.route
            }
        }

    private var statsSection: String = ""

    /**
     * Same fallback for the nested graph: an empty mainSection, as initialised below, makes
     * StatsScreen the first destination.
     */
    private val mainRoute: String
        get() {
            return mainSection.ifEmpty {
                CategoryState.Main.route
            }
        }

    private var mainSection: String = ""
}
