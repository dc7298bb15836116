/*
 * Lists every main-shell tab and maps each one to its tab bar id, analytics label, icon, title
 * resource and optional extra event, using exhaustive when blocks so a new constant needs every
 * mapping. visibleTabs chooses which tabs the shell shows.
 */
package app.main

import app.R
import app.resources.StringIds
import app.utils.FlavorChecks
import com.velmerel.managers.AnalyticsManager

/** Tab roots for the main app shell. */
enum class MainTab(
    val key: String,
) {
    Words("words"),
    Topics("topics"),
    Journey("journey"),
    Practice("practice"),
    Stats("stats"),
    Profile("profile");

    /**
     * Built from key, e.g. Practice gives "main.tabbar.practice".
     */
    val tabbarId: String
        get() = "main.tabbar.$key"

    /**
     * Sent as the Suborigin of the tab-tap analytics action; Words reports as "Home", not its key.
     */
    val displayName: String
        get() = when (this) {
            Words -> "Home"
            Topics -> "Categories"
            Journey -> "Journey"
            Practice -> "Practice"
            Stats -> "Stats"
            Profile -> "Profile"
        }

    /**
     * The tab bar icon.
     */
    val iconRes: Int
        get() = when (this) {
            Words -> R.drawable.home_button_icon
            Topics -> R.drawable.plan_topics_icon
            Journey -> R.drawable.journey_character
            Practice -> R.drawable.ic_practice
            Stats -> R.drawable.ic_shortcut_stats
            Profile -> R.drawable.ic_account
        }

    val titleRes: Int
        get() = when (this) {
            Words -> StringIds.wordsTab
            Topics -> StringIds.topicsTab
            Journey -> StringIds.journeyTab
            Practice -> StringIds.practiceTab
            Stats -> StringIds.statsTab
            Profile -> StringIds.profileTab
        }

    /**
     * Only Journey and Practice have an extra event; null means selectTab logs just the generic
     * tab-tap action.
     */
    val analyticsEvent: String?
        get() = when (this) {
            Words -> null
            Topics -> null
            Journey -> "Main Screen - Journey Button Touched"
            Practice -> AnalyticsManager.MainScreenEvents.practiceButtonTapped
            Stats -> null
            Profile -> null
        }

    companion object {
        /**
         * Keeps declaration order, always drops Stats, and drops Journey unless showJourney is
         * true; with false the result is Words, Topics, Practice, Profile.
         */
        fun visibleTabs(showJourney: Boolean = FlavorChecks.isVocabularyFlavor()): List<MainTab> =
            entries.filter { it != Stats && (it != Journey || showJourney) }
    }
}
