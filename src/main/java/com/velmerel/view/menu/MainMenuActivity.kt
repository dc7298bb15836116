/*
 * Runs the profile and settings menu as one Compose navigation graph inside a single activity,
 * with the start screen and an optional section chosen from string extras of the launching intent.
 * onCreate reads those extras and resolves a root and a section. A one-time LaunchedEffect then
 * sends the section to navigateToSectionStatic. That method tries ProfileSectionRouter first, then
 * a graph route, then the More or Settings root, and finally a fixed set of activities. The
 * screens share one back lambda that pops the graph and finishes the activity once nothing is left
 * to pop. Language and mode changes restart the whole task from the quotes home through
 * restartHome.
 */
package com.velmerel.view.menu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.menu.settings.AddNameScreen
import app.menu.settings.AgeRangeScreen
import app.menu.settings.ContentPreferencesScreen
import app.menu.settings.GenderScreen
import app.menu.settings.HelpScreen
import app.menu.settings.LanguageScreen
import app.menu.settings.ModeScreen
import app.menu.settings.SettingsScreen
import app.menu.settings.SoundsScreen
import app.menu.settings.StreaksScreen
import app.model.MenuItemType
import app.model.MenuTarget
import app.mute.ui.AddMuteScreen
import app.mute.ui.MutedScreen
import app.profile.ProfileSectionRouter
import app.reminders.ui.RemindersFaqScreen
import app.reminders.ui.RoutinesScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.ActivityUtils
import app.utils.AppConstants
import com.velmerel.managers.PremiumIntents
import com.velmerel.view.menu.favorites.FavoritesActivity
import com.velmerel.view.menu.own.AddOwnActivity
import com.velmerel.view.menu.own.OwnActivity
import com.velmerel.view.menu.past.PastQuotesActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import kotlinx.coroutines.launch
import licenses.OpenSourceLicensesScreen
import menu.more.MoreScreen
import menu.more.QuoteVoiceScreen
import widget.screens.WidgetsScreen

/**
 * Profile and settings menu. The root is the More or the Settings screen (destination extra); the
 * section extra opens one section on top of it: a screen of this menu, or the activity of the
 * section. Sections of ProfileSectionRouter go through the router.
 */
class MainMenuActivity : BaseActivity() {

    /**
     * Handed to ProfileSectionRouter.navigate in navigateToSectionStatic; whatever the launched
     * screen returns is ignored.
     */
    private val themesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    /**
     * The returned intent is passed to the router as is, including the null data of a cancelled
     * pick.
     */
    private val wallpaperPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            ProfileSectionRouter.setWallpaperFromIntent(this, result.data)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers name root and section under different keys; a section is matched by its name.
        val extras = listOf(
            AppConstants.destinationKey, AppConstants.extraMenuSection,
            AppConstants.navigationScreenKey, AppConstants.routeDestinationKey, AppConstants.sectionKey,
        ).mapNotNull { intent.getStringExtra(it) }
        // Matches the target's value exactly and case-sensitively against every collected extra;
        // with no match the menu opens on More.
        val root = MenuTarget.values().firstOrNull { target -> target.value in extras } ?: MenuTarget.More
        // Unlike the root, sections match their enum name ignoring case, so "help" and "HELP" both
        // give Help; if the extras name several sections, the one declared first in MenuItemType
        // wins.
        val section = MenuItemType.values().firstOrNull { item ->
            extras.any { it.equals(item.name, ignoreCase = true) }
        }

        setContent {
            AppTheme {
                val navController = rememberNavController()
                var sectionOpened by rememberSaveable { mutableStateOf(false) }
                // popBackStack returns false on the start destination, so with Settings as root
                // and Help on top, the first back shows Settings and the second finishes the
                // activity.
                val back: () -> Unit = { if (!navController.popBackStack()) finish() }

                // Root routes are MenuTarget values and section routes are MenuItemType names, all
                // in one route space that findNode searches by name.
                NavHost(navController = navController, startDestination = root.value) {
                    composable(MenuTarget.More.value) {
                        // Closing More finishes the activity outright instead of popping, whatever
                        // sits below it.
                        MoreScreen(
                            { finish() },
                            { item -> navigateToSectionStatic(this@MainMenuActivity, item, navController) },
                            { startActivity(PremiumIntents.createPremiumIntent(this@MainMenuActivity)) },
                        )
                    }
                    composable(MenuTarget.Settings.value) {
                        SettingsScreen(back) { item -> navigateToSectionStatic(this@MainMenuActivity, item, navController) }
                    }
                    composable(MenuItemType.Help.name) { HelpScreen(back) }
                    composable(MenuItemType.Sounds.name) { SoundsScreen(back) }
                    composable(MenuItemType.Streaks.name) { StreaksScreen(back) }
                    composable(MenuItemType.Widget.name) { WidgetsScreen(back) }
                    composable(MenuItemType.Voice.name) { QuoteVoiceScreen(back) }
                    composable(MenuItemType.Gender.name) { GenderScreen(back) }
                    composable(MenuItemType.Age.name) { AgeRangeScreen(back) }
                    // Both callbacks of the name screen pop back to the previous screen.
                    composable(MenuItemType.Username.name) { AddNameScreen(back, back) }
                    composable(MenuItemType.ContentPreferences.name) { ContentPreferencesScreen(back) }
                    composable(MenuItemType.Language.name) { LanguageScreen(back) { restartHome() } }
                    composable(MenuItemType.Mode.name) {
                        // The chosen mode is applied before the home restarts, so it opens in that mode.
                        ModeScreen(back) { ActivityUtils.applyDarkModeSetting(); restartHome() }
                    }
                    composable(MenuItemType.OpenSourceLicenses.name) { OpenSourceLicensesScreen(back) }
                    composable(MenuItemType.Mute.name) {
                        // The word is URL-encoded so characters such as '&' or '?' stay inside the
                        // query value, e.g. "a&b" becomes "a%26b"; a null word is sent as empty.
                        MutedScreen({ back() }, { text ->
                            navController.navigate("$ADD_MUTE_ROUTE?word=${Uri.encode(text.orEmpty())}")
                        })
                    }
                    // The optional query argument defaults to an empty string, so a plain
                    // "mute_add" route also resolves and opens an empty add screen.
                    composable(
                        "$ADD_MUTE_ROUTE?word={word}",
                        listOf(navArgument("word") { type = NavType.StringType; defaultValue = "" }),
                    ) { entry ->
                        AddMuteScreen(entry.arguments?.getString("word").orEmpty(), back, back)
                    }
                    composable(MenuItemType.Reminders.name) {
                        // Inside a NavHost, viewModel() is scoped to this back stack entry, so the
                        // routines state lasts until the screen is popped.
                        RoutinesScreen(viewModel(), back) { navController.navigate(REMINDERS_FAQ_ROUTE) }
                    }
                    composable(REMINDERS_FAQ_ROUTE) { RemindersFaqScreen(back) }
                }

                // The requested section opens once; after a recreation the back stack already holds it.
                LaunchedEffect(section) {
                    if (section == null || sectionOpened) return@LaunchedEffect
                    sectionOpened = true
                    // A section naming the start screen itself needs no navigation, so the root is
                    // not pushed twice; e.g. root More with section Main.
                    val isRoot = (section == MenuItemType.Main && root == MenuTarget.More) ||
                        (section == MenuItemType.Settings && root == MenuTarget.Settings)
                    // Main and Settings count as menu screens even when they are not the root,
                    // because navigateToSectionStatic maps them to the root routes.
                    val inMenu = section == MenuItemType.Main || section == MenuItemType.Settings ||
                        navController.graph.findNode(section.name) != null
                    when {
                        // Nothing to do: the root is already showing.
                        isRoot -> Unit
                        // The router's sections may report back through this activity's launchers.
                        inMenu || ProfileSectionRouter.isHandled(section) ->
                            navigateToSectionStatic(this@MainMenuActivity, section, navController)
                        // A section shown by another activity leaves no menu screen behind it.
                        else -> lifecycleScope.launch(block = NavigateAndFinish(this@MainMenuActivity, section, navController, true))
                    }
                }
            }
        }
    }

    /** Language and mode apply to every screen, so the task restarts from the home. */
    private fun restartHome() {
        // NEW_TASK together with CLEAR_TASK empties the whole task, so every open screen is
        // rebuilt under the new language or mode.
        startActivity(
            Intent(this, QuotesHomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    companion object {
        /**
         * These sub-routes are not MenuItemType names, so a section lookup by name never lands on
         * them.
         */
        private const val REMINDERS_FAQ_ROUTE = "reminders_faq"
        private const val ADD_MUTE_ROUTE = "mute_add"

        /** Opens [menuItem]: a screen of the menu's graph, a router section or the section's activity. */
        fun navigateToSectionStatic(activity: MainMenuActivity, menuItem: MenuItemType, navHost: NavHostController?) {
            // The router is checked first, so its sections win even over a graph route of the same
            // name.
            if (ProfileSectionRouter.isHandled(menuItem)) {
                ProfileSectionRouter.navigate(activity, menuItem, activity.themesLauncher, activity.wallpaperPickerLauncher)
                return
            }
            // With a null navHost, both graph steps are skipped and only the activity table below
            // is tried.
            if (navHost?.graph?.findNode(menuItem.name) != null) {
                navHost.navigate(menuItem.name)
                return
            }
            // Main and Settings have no route of their own and map onto the two root screens.
            val target = when (menuItem) {
                MenuItemType.Main -> MenuTarget.More.value
                MenuItemType.Settings -> MenuTarget.Settings.value
                else -> null
            }
            if (target != null && navHost != null) {
                navHost.navigate(target)
                return
            }
            // Any item not listed here ends the method without opening anything.
            val activityClass = when (menuItem) {
                MenuItemType.Favorites -> FavoritesActivity::class.java
                MenuItemType.History -> PastQuotesActivity::class.java
                MenuItemType.Own -> OwnActivity::class.java
                MenuItemType.AddOwn -> AddOwnActivity::class.java
                MenuItemType.MonkeyTaps -> MonkeyTapsActivity::class.java
                else -> return
            }
            activity.startActivity(Intent(activity, activityClass).apply {
                // The word extra from this activity's intent is forwarded only when present.
                activity.intent.getStringExtra(AppConstants.wordKey)?.let { putExtra(AppConstants.wordKey, it) }
            })
        }
    }
}
