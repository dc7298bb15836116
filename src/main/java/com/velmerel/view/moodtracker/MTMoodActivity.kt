/*
 * Runs mood entry as a two-step Compose navigation graph: a mood picker ("mood") and then a
 * reasons screen ("reasons"). The origin read from the launching Intent decides the start step and
 * seeds a shared MutableState that holds the chosen mood. Both routes read that state, and the
 * picker writes it before moving on. Submitting reasons saves the entry through MoodManager, logs
 * analytics tagged with the origin's name, sets RESULT_OK and closes the activity.
 */
package com.velmerel.view.moodtracker

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.content.IntentCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.theme.AppTheme
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import com.velmerel.model.MoodItem
import moodtracker.MoodReasonScreen
import moodtracker.MoodScreen

class MTMoodActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MoodScreen(activity = this)
        }
    }

    @Composable
    private fun MoodScreen(activity: MTMoodActivity) {
        // rememberSaveable stores the Parcelable origin in saved state, so the intent is read once
        // and the value survives recreation.
        val origin = rememberSaveable { readOriginFromIntent(activity) }
        // Built from the origin only on first composition, so a mood picked later is not reset
        // when the screen recomposes.
        val moodState = rememberSaveable { createMoodState(origin) }
        // A popup origin already carries the chosen mood, so it starts at the reasons step
        val startRoute = remember {
            // Any other origin is PopupOrigin, which already has a mood; ReasonsRoute depends on
            // that because it dereferences the mood with !!.
            if (origin is AdventCalendarConfig.MainOrigin || origin is AdventCalendarConfig.CategoryOrigin) "mood" else "reasons"
        }
        val navController = rememberNavController()
        AppTheme {
            MoodNavHost(
                navController = navController,
                startRoute = startRoute,
                moodState = moodState,
                activity = activity,
                origin = origin
            )
        }
    }

    @Composable
    private fun MoodNavHost(
        navController: NavHostController,
        startRoute: String,
        moodState: MutableState<MoodItem?>,
        activity: MTMoodActivity,
        origin: AdventCalendarConfig
    ) {
        NavHost(
            navController = navController,
            startDestination = startRoute
        ) {
            buildNavGraph(moodState, navController, activity, origin)
        }
    }

    private fun NavGraphBuilder.buildNavGraph(
        moodState: MutableState<MoodItem?>,
        navController: NavHostController,
        activity: MTMoodActivity,
        origin: AdventCalendarConfig
    ) {
        // Both routes get the same moodState instance, which is how the picker passes its choice
        // to the reasons screen.
        composable(route = "mood") {
            MoodRoute(moodState, navController, activity, origin)
        }
        // Reasons slides in from the right when opened and slides back out to the right when
        // popped; the other transitions stay at the NavHost defaults.
        composable(
            route = "reasons",
            enterTransition = { moodEnterTransition() },
            popExitTransition = { moodExitTransition() }
        ) {
            ReasonsRoute(navController, origin, activity, moodState)
        }
    }

    @Composable
    private fun MoodRoute(
        moodState: MutableState<MoodItem?>,
        navController: NavHostController,
        activity: MTMoodActivity,
        origin: AdventCalendarConfig
    ) {
        val item = getMood(moodState)
        // isClose is true for Main and Popup origins and false only for CategoryOrigin.
        MoodScreen(
            item = item,
            onMoodSelected = { selected -> onMoodSelected(navController, moodState, selected) },
            onNavigationClick = { finishActivity(activity) },
            isClose = origin !is AdventCalendarConfig.CategoryOrigin
        )
    }

    private fun onMoodSelected(
        navController: NavHostController,
        moodState: MutableState<MoodItem?>,
        item: MoodItem
    ) {
        // The mood is stored before navigating, so ReasonsRoute finds a non-null value on its
        // first composition.
        setMood(moodState, item)
        navController.navigate("reasons")
    }

    private fun finishActivity(activity: MTMoodActivity) {
        activity.closeScreen(activity)
    }

    private fun AnimatedContentTransitionScope<NavBackStackEntry>.moodEnterTransition(): EnterTransition {
        return slideInHorizontally { enterOffset(it) }
    }

    /**
     * Returns the full width, so content starts one width to the right. For example, with a width
     * of 1080 it starts at x=1080 and slides to 0.
     */
    private fun enterOffset(i: Int): Int = i

    private fun AnimatedContentTransitionScope<NavBackStackEntry>.moodExitTransition(): ExitTransition {
        return slideOutHorizontally { exitOffset(it) }
    }

    /**
     * A full-width positive offset, so on pop the screen leaves toward the right edge.
     */
    private fun exitOffset(i: Int): Int = i

    @Composable
    private fun ReasonsRoute(
        navController: NavHostController,
        origin: AdventCalendarConfig,
        activity: MTMoodActivity,
        moodState: MutableState<MoodItem?>
    ) {
        // Precondition: the mood was set either from PopupOrigin or by onMoodSelected before
        // "reasons" was reached.
        val item = getMood(moodState)!!
        // Null only when "reasons" is the start destination, which happens for PopupOrigin,
        // because nothing sits below it on the back stack.
        val isFirstEntry = navController.previousBackStackEntry == null
        MoodReasonScreen(
            item = item,
            isInitialRoot = isFirstEntry,
            onNextClick = { items -> onReasonsSubmitted(item, origin, activity, items) },
            onBackClick = { navigateBack(navController) }
        )
    }

    private fun onReasonsSubmitted(
        item: MoodItem,
        origin: AdventCalendarConfig,
        activity: MTMoodActivity,
        items: List<MoodItem>
    ) {
        // Saved before the events are built, so the Total count below is read after this entry is
        // stored.
        MoodManager.saveMood(item.id, items.map { it.id })
        val map = MoodManager.getEventProperties()
        AnalyticsManager.logEvent("Mood Reason Screen - Next Button Tapped", map)
        // The first-entry marker is written only while none is stored yet.
        if (MoodManager.getFirstMoodEntry() == null) {
            MoodManager.saveFirstMoodEntry()
        }
        // With `+ map`, keys in map replace same-named keys on the left, so a "Mood", "Origin" or
        // "Total" from the event properties would win.
        AnalyticsManager.logEvent(
            "Register Mood Completed",
            mapOf(
                "Mood" to item.id,
                "Origin" to origin.name,
                "Total" to MoodManager.getMoodEntries().size
            ) + map
        )
        AnalyticsManager.logEventProperty(
            "Mood Registered Popup - Viewed",
            "Origin" to origin.name
        )
        // The result is set before closing so that it is attached when the activity finishes.
        activity.setResult(RESULT_OK, Intent())
        activity.closeScreen(activity)
    }

    private fun navigateBack(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun readOriginFromIntent(activity: MTMoodActivity): AdventCalendarConfig {
        // Precondition: the launcher must put an AdventCalendarConfig under "type"; otherwise !!
        // throws during the first composition.
        return IntentCompat.getParcelableExtra(
            activity.intent,
            "type",
            AdventCalendarConfig::class.java
        )!!
    }

    private fun createMoodState(origin: AdventCalendarConfig): MutableState<MoodItem?> {
        // Only PopupOrigin seeds a mood, and every other origin starts with null until the picker
        // sets one.
        val mood = when (origin) {
            is AdventCalendarConfig.PopupOrigin -> origin.mood
            else -> null
        }
        return mutableStateOf(mood)
    }

    private fun getMood(moodState: MutableState<MoodItem?>): MoodItem? {
        return moodState.value
    }

    private fun setMood(moodState: MutableState<MoodItem?>, item: MoodItem) {
        moodState.value = item
    }
}
