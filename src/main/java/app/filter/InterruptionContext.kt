package app.filter

/**
 * Plain value object describing the user's current state, built by
 * [InterruptionContextBuilder] from the underlying app managers.
 */
data class InterruptionContext(
    val daysSinceFirstSession: Int,
    val daysSincePracticeAccess: Int,
    val totalSwipes: Int,
    val favoritesCount: Int,
    val sharedQuotesCount: Int,
    val savedInCollectionsCount: Int,
    val homeScreenCount: Int,
    val themesScreenCount: Int,
    val paywallsViewedCount: Int,
    val isPremium: Boolean,
    val hasBeenPremium: Boolean,
    val isRateDone: Boolean,
    val hasNotificationPermission: Boolean,
    val hasHomeScreenWidgets: Boolean,
    val hasFrequencyConfigurableWidget: Boolean,
    val hasStreakToShow: Boolean,
    val isFirstStreak: Boolean,
    val maxStreak: Int,
    val hasPendingStreakRestoreGift: Boolean,
    val lastFavoriteActionTimestamp: Long,
    val lastShareActionTimestamp: Long,
    val shownCounts: Map<String, Int>,
    val lastShownTimestamps: Map<String, Long>
)
