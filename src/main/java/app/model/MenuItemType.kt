package app.model

/**
 * The entries of the menu, profile and settings screens.
 */
enum class MenuItemType {
    Account,
    AddOwn,
    Age,
    Bible,
    Collections,
    ContentPreferences,
    Facebook,
    Facts,
    Favorites,
    Feedback,
    Gender,
    Help,
    History,
    Iam,
    IconApp,
    Instagram,
    Language,
    Login,
    Main,
    ManageSubscription,
    Mode,
    MonkeyTaps,
    Moodlight,
    Motivation,
    Mute,
    OpenSourceLicenses,
    Own,
    Pinterest,
    Privacy,
    Reminders,
    Review,
    ScreenSaver,
    Settings,
    ShareApp,
    Skins,
    Slack,
    Sounds,
    Streaks,
    Terms,
    Themes,
    TikTok,
    Topics,
    Twitter,
    Username,
    Vocabulary,
    Voice,
    Wallpapers,
    Widget;

    /**
     * The key a screen is opened by; the menu matches it to the entry by name, ignoring case.
     */
    val key: String
        get() = name

    val value: String
        get() = name
}
