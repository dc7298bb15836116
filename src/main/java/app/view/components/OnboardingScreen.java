/*
 * Lists the onboarding screens, each paired with a readable label that also serves as its string
 * form. toString returns that label instead of the constant name, so string concatenation or
 * formatting of a constant yields the label text, while name() still gives the identifier.
 * getEntries exposes every constant in declaration order as a read-only list built once when the
 * class loads.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingScreen {
    /**
     * Declaration order fixes both ordinal() and the order getEntries returns, so inserting a
     * constant partway down shifts every later ordinal.
     */
    source("Onboarding Source Screen"),
    newIntro("Onboarding New Intro Screen"),
    info("Onboarding Info Screen"),
    familiarity("Onboarding Affirmations Screen"),
    ageRange("Onboarding Age Screen"),
    username("Onboarding User Name Screen"),
    gender("Onboarding Gender Screen"),
    improveAreas("Onboarding Improve Areas Screen"),
    mood("Onboarding Mood Screen"),
    moodReason("Onboarding Mood Triggers Screen"),
    moodReasonDetails("Onboarding Mood Reasons Details"),
    makeYours("Onboarding Make Yours Screen"),
    reminders("Onboarding Reminders Screen"),
    remindersFallback("Onboarding Reminders Fallback Screen"),
    themes("Onboarding Themes Screen"),
    wallpapers("Onboarding Wallpapers Screen"),
    wallpapersConfiguration("Onboarding Wallpapers Configuration Screen"),
    homeScreenWidgets("Onboarding Home Screen Widgets Screen"),
    premiumPaywall("Onboarding Premium Paywall Screen"),
    quoteWithTheme("Onboarding Quote Screen"),
    premiumPaywallHowTrialWorks("Onboarding How Trial Works Screen"),
    firstReligious("Onboarding First Religious Screen"),
    secondReligious("Onboarding Second Religious Screen"),
    relationship("Onboarding RelationShips Screen"),
    faith("Onboarding Faith Screen"),
    faithPractice("Onboarding Faith Practice Screen"),
    faithDenomination("Onboarding Faith Denomination Screen"),
    pause("Onboarding Pause Screen"),
    intention("Onboarding Intention Screen"),
    commitment("Onboarding Commitment Screen"),
    purposes("Onboarding Purposes Screen"),
    moreInfo("Onboarding More Info Break Screen"),
    level("Onboarding Level Screen"),
    topics("Onboarding Topics Screen"),
    benefits("Onboarding Benefits Screen"),
    challenge("Onboarding Challenge Screen"),
    aiVoicePicker("Onboarding AI Voices Screen"),
    zodiacSign("Onboarding Zodiac Screen"),
    tagCloud("Onboarding Topics Followed Screen"),
    prePaywall("Onboarding Pre Paywall Screen"),
    personalizedPlanPrepaywall("Onboarding Personalized Plan Pre Paywall Screen"),
    prePaywallReminder("Onboarding Pre Paywall Reminder Screen"),
    streaks("Onboarding Streaks Intro Screen"),
    quizIntro("Onboarding Quiz Intro Screen"),
    levelBeginner("Onboarding Level Beginner Screen"),
    levelIntermediate("Onboarding Level Intermediate Screen"),
    levelAdvanced("Onboarding Level Advanced Screen"),
    quizEnd("Onboarding Quiz End Screen"),
    journey("Onboarding Joruney Screen"),
    finalQuestions("Onboarding Final Questions Screen"),
    mkthookprePaywall("Onboarding Mkt Hook Screen"),
    widgetsType("Onboarding Widgets Type Screen"),
    wordOfDayWidget("Onboarding Word of Day Widget Screen"),
    thirdStorytellingHTW("Onboarding HTW Storytelling Screen 3"),
    skins("Onboarding Skins Screen"),
    firstContentPreviewBible("Onboarding First Content Preview Screen"),
    /**
     * dynamic is the one constant with an empty label, so both getLabel and toString return an
     * empty string for it.
     */
    dynamic("");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    OnboardingScreen(String label) {
        this.label = label;
    }

    /**
     * Returns the same list object on every call rather than a fresh copy from values().
     */
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
