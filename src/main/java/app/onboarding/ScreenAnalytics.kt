/*
 * Turns onboarding screen interactions into analytics event names and sends them through
 * AnalyticsManager. The back, viewed and skip methods share one three-way dispatch. Dynamic info
 * screen types get their event name from AnalyticsManager.OnboardingEventNames.buildScreenAction
 * using the screen's events prefix. Other dynamic types join that prefix to a fixed action suffix.
 * All remaining screens are looked up by id among the OnboardingScreen entries and use that
 * entry's label. trackScreenById stands apart: it maps fixed screen ids to hard-coded event names
 * and holds no state between calls.
 */
package app.onboarding

import app.model.ScreenType
import app.view.components.OnboardingScreen
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import com.velmerel.model.Screen

/**
 * Analytics events for onboarding screens.
 */
object ScreenAnalytics {

    /**
     * Dynamic screen types whose event names are built by plain concatenation, so a screen with
     * prefix P sends "P - Viewed", "P - Back Button Tapped" or "P - Skip Button Tapped".
     */
    private val dynamicScreenTypes = listOf(
        ScreenType.dynamicInfo,
        ScreenType.dynamicSingle,
        ScreenType.dynamicMultiple,
        ScreenType.dynamicMultipleChips
    )
    /**
     * Dynamic info variants, checked before dynamicScreenTypes in each of the three tracking
     * methods, so a type listed here always goes through buildScreenAction instead of string
     * concatenation.
     */
    private val dynamicInfoScreenTypes = listOf(
        ScreenType.dynamicInfoImageText,
        ScreenType.dynamicInfoText,
        ScreenType.dynamicInfoTextImage
    )

    /**
     * Sends a back-button event; the first matching branch wins, and a screen that is neither a
     * listed dynamic type nor an OnboardingScreen entry sends nothing.
     */
    fun trackBackTapped(screen: Screen) {
        if (dynamicInfoScreenTypes.contains(screen.screenType)) {
            AnalyticsManager.trackEvent(
                AnalyticsManager.OnboardingEventNames.buildScreenAction(
                    eventPrefix = screen.eventsPrefix(),
                    action = "Back Button Tapped"
                )
            )
        } else if (dynamicScreenTypes.contains(screen.screenType)) {
            AnalyticsManager.trackEvent("${screen.eventsPrefix()} - Back Button Tapped")
        } else {
            // Matches the enum constant name against screen.id by exact, case-sensitive equality;
            // since constant names are unique at most one entry matches, and firstOrNull with
            // ?.let turns an unknown id into a silent no-op rather than an exception.
            OnboardingScreen.entries.firstOrNull { it.name == screen.id }?.let {
                AnalyticsManager.trackEvent("${it.label} - Back Button Tapped")
            }
        }
    }

    /**
     * Same routing as trackBackTapped with the action "Viewed", plus one id exclusion in the
     * fallback branch.
     */
    fun trackScreenViewed(screen: Screen) {
        if (dynamicInfoScreenTypes.contains(screen.screenType)) {
            AnalyticsManager.trackEvent(
                AnalyticsManager.OnboardingEventNames.buildScreenAction(
                    eventPrefix = screen.eventsPrefix(),
                    action = "Viewed"
                )
            )

        } else if (dynamicScreenTypes.contains(screen.screenType)) {
            AnalyticsManager.trackEvent("${screen.eventsPrefix()} - Viewed")
        } else {
            // A non-dynamic screen with this id sends no viewed event even if an OnboardingScreen
            // entry has that name; dynamic screens never reach this check because their branches
            // run first.
            if (screen.id != "firstContentPreviewBible") {
                OnboardingScreen.entries.firstOrNull { it.name == screen.id }?.let {
                    AnalyticsManager.trackEvent("${it.label} - Viewed")
                }
            }
        }
    }

    /**
     * Skip-button counterpart with the same routing and the same silent no-op on unknown ids;
     * unlike trackScreenViewed it excludes no id.
     */
    fun trackSkipTapped(screen: Screen) {
        if (dynamicInfoScreenTypes.contains(screen.screenType)) {
            AnalyticsManager.trackEvent(
                AnalyticsManager.OnboardingEventNames.buildScreenAction(
                    eventPrefix = screen.eventsPrefix(),
                    action = "Skip Button Tapped"
                )
            )
        } else if (dynamicScreenTypes.contains(screen.screenType)) {
            AnalyticsManager.trackEvent("${screen.eventsPrefix()} - Skip Button Tapped")
        } else {
            OnboardingScreen.entries.firstOrNull { it.name == screen.id }?.let {
                AnalyticsManager.trackEvent("${it.label} - Skip Button Tapped")
            }
        }
    }

    /**
     * Chooses the event from screen.id alone and ignores screenType, so it does not depend on the
     * dynamic type lists used by the other three methods.
     */
    fun trackScreenById(screen: Screen) {
        // Ids not listed here, and those with empty branches, send nothing; because when is used
        // as a statement, no else branch is needed.
        when (screen.id) {
            "newIntro" -> AnalyticsManager.trackEvent("Onboarding Start Section First Screen - Viewed")
            "makeYours" -> AnalyticsManager.trackEvent("Onboarding Start Section Third Screen - Viewed")
            "benefits" -> AnalyticsManager.trackEvent("Onboarding Affirmations General Reasons Screen - Viewed")
            "reminders" -> AnalyticsManager.trackEvent("Onboarding - Reminders")
            "remindersFallback" -> AnalyticsManager.trackEvent("Onboarding Reminders Alert - Viewed")
            "source" -> AnalyticsManager.trackEvent("Onboarding Mkt Source Screen - Viewed")
            "pause" -> AnalyticsManager.trackEvent("Onboarding Pause Screen - Viewed")
            "intention" -> AnalyticsManager.trackEvent("Onboarding Intention Screen - Viewed")
            "streaks" -> AnalyticsManager.trackEvent("Onboarding Streaks Intro Screen - Viewed")
            "levelBeginner" -> AnalyticsManager.trackEvent("Onboarding Quiz End Screen - Viewed")
            "levelIntermediate" -> AnalyticsManager.trackEvent("Onboarding Level Beginner Screen - Viewed")
            "levelAdvanced" -> AnalyticsManager.trackEvent("Onboarding Level Intermediate Screen - Viewed")
            "info" -> AnalyticsManager.trackEvent("Onboarding Start Section Second Screen - Viewed")
            "ageRange" -> AnalyticsManager.trackEvent("Onboarding Age Screen - Viewed")
            "journey" -> AnalyticsManager.trackEvent("Onboarding Jorueny Screen - Viewed")
            "prePaywall" -> AnalyticsManager.trackEvent("Onboarding Pre Paywall Screen - Viewed")
            "prePaywallReminder" -> AnalyticsManager.trackEvent("Onboarding Pre Paywall Reminder Screen - Viewed")
            "mkthookprePaywall" -> AnalyticsManager.trackEvent("Onboarding Mkt Hook Screen - Viewed")
            "personalizedPlanPrepaywall" -> AnalyticsManager.trackEvent("Onboarding Personalized Plan Pre Paywall Screen - Viewed")
            "commitment" -> AnalyticsManager.trackEvent("Onboarding Commitment Screen - Viewed")
            "challenge" -> AnalyticsManager.trackEvent("Onboarding Challenge Screen - Viewed")
            "faithDenomination" -> AnalyticsManager.trackEvent("Onboarding  Denomination Screen - Viewed")
            "faithPractice" -> AnalyticsManager.trackEvent("Onboarding Faith Practice Screen - Viewed")
            "purposes" -> AnalyticsManager.trackEvent("Onboarding Purposes Screen - Viewed")
            "username" -> AnalyticsManager.trackEvent("Onboarding - User Name")
            "mood" -> AnalyticsManager.trackEvent("Onboarding - Mood Check")
            "moodReason" -> {
                // Reads the mood at call time, so the parameter reflects whatever MoodManager
                // holds when this screen is tracked, not when it was chosen.
                val mood = MoodManager.getCurrentMood()
                // If there is no current mood, or its mood value is null, the value falls back to
                // an empty string, so the Mood key is present in the map in every case.
                val params = mapOf("Mood" to (mood?.mood ?: ""))
                // This is the only branch that sends parameters, which is why it uses
                // registerAction instead of trackEvent.
                AnalyticsManager.registerAction("Onboarding - Mood Reason", params)
            }
            "moodReasonDetails" -> AnalyticsManager.trackEvent("Onboarding Mood Checkin Input Text Screen - Viewed")
            "quoteWithTheme" -> AnalyticsManager.trackEvent("Onboarding Quote Screen - Viewed")
            "aiVoicePicker" -> AnalyticsManager.trackEvent("Onboarding AI Voices Screen - Viewed")
            "finalQuestions" -> AnalyticsManager.trackEvent("Onboarding Final Questions Screen - Viewed")
            "homeScreenWidgets" -> AnalyticsManager.trackEvent("Onboarding - Widget")
            "widgetsType" -> AnalyticsManager.trackEvent("Onboarding Widgets Type Screen - Viewed")
            "level" -> AnalyticsManager.trackEvent("Onboarding Level Screen - Viewed")
            "quizIntro" -> AnalyticsManager.trackEvent("Onboarding Quiz Intro Screen - Viewed")
            "quizEnd" -> AnalyticsManager.trackEvent("Onboarding Level End Screen - Viewed")
            "tagCloud" -> AnalyticsManager.trackEvent("Onboarding Topics Followed Screen - Viewed")
            "topics" -> AnalyticsManager.trackEvent("Onboarding Topics Screen - Viewed")
            "familiarity" -> AnalyticsManager.trackEvent("Onboarding Affirmations Screen - Viewed")
            "premiumPaywall" -> {} // no event
            "firstReligious" -> AnalyticsManager.trackEvent("Onboarding Religion 1 Screen - Viewed")
            "secondReligious" -> AnalyticsManager.trackEvent("Onboarding Religion 2 Screen - Viewed")
            "relationship" -> AnalyticsManager.trackEvent("Onboarding Relationship Screen - Viewed")
            "gender" -> AnalyticsManager.trackEvent("Onboarding - Gender")
            "faith" -> AnalyticsManager.trackEvent("Onboarding Faith Screen - Viewed")
            "improveAreas" -> AnalyticsManager.trackEvent("Onboarding - Tags")
            "zodiacSign" -> AnalyticsManager.trackEvent("Onboarding Zodiac Screen - Viewed")
            "themes" -> AnalyticsManager.trackEvent("Onboarding Theme - Viewed")
            "dynamic" -> {} // no event
            "premiumPaywallHowTrialWorks" -> {} // no event
        }
    }
}
