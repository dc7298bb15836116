/*
 * Gathers counters, flags, streak state and timestamps from app-wide managers into one
 * InterruptionContext that the filters evaluate. Display history is looked up only for the ids
 * passed in, so a condition keyed by any other id finds no entry in the maps. Every call reads the
 * managers afresh, and the result is a snapshot that does not follow later changes.
 */
package app.filter

import app.model.CategoryType
import app.utils.DateUtils
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.WidgetManager
import app.notify.NotificationHelper
import streaks.StreakUtils
import streaks.StreaksManager
import java.util.Date

object InterruptionContextBuilder {

    /**
     * Snapshot the user's current state from the underlying managers.
     */
    fun buildContext(interruptionIds: List<String>): InterruptionContext {
        // Keyed by id, so duplicate ids in the input collapse to a single entry.
        val shownCounts = interruptionIds.associateWith { InterruptionHistory.getDisplayCount(it) }
        val lastShownTimestamps = interruptionIds.associateWith { InterruptionHistory.getLastShownTimestamp(it) }

        val streak = StreaksManager.streak
        // A streak is shown only to returning users whose streak is dated today or can still be
        // recovered, and only when both StreaksManager switches are on.
        val hasStreakToShow = !AppSettings.isFirstTime &&
            (DateUtils.isSameDay(streak.date, Date()) || StreakUtils.canRecover(streak)) &&
            StreaksManager.isShowBottomSheet &&
            StreaksManager.isShowEnabled

        // For example, previousStreak 0 with streak 1 gives true, while streak 2 gives false.
        val isFirstStreak = streak.previousStreak == 0 && streak.streak <= 1

        // Notification permission
        val hasNotificationPermission = NotificationHelper.canPostNotifications(AppSettings.getContext())

        // isRateDone is true for any non-empty stored value. WidgetManager.loadWidgets() is called
        // separately for each of the two widget fields.
        return InterruptionContext(
            daysSinceFirstSession = AppSettings.getDaysSinceAccess(),
            daysSincePracticeAccess = AppSettings.getDaysSinceLastGamesVisit(),
            totalSwipes = AppSettings.getQuotesRead(),
            favoritesCount = FavoritesManager.getFavoritesSize(),
            sharedQuotesCount = AppSettings.getQuotesShared(),
            savedInCollectionsCount = AppSettings.getSavedInCollections(),
            homeScreenCount = AppSettings.getHomeScreenCount(),
            themesScreenCount = AppSettings.getThemesScreenCount(),
            paywallsViewedCount = AppSettings.getPaywallsViewedCount(),
            isPremium = AppSettings.isPremium(),
            hasBeenPremium = AppSettings.isPreviousPremium(),
            isRateDone = !AppSettings.getNewRateShown().isNullOrEmpty(),
            hasNotificationPermission = hasNotificationPermission,
            hasHomeScreenWidgets = WidgetManager.loadWidgets().isNotEmpty(),
            hasFrequencyConfigurableWidget = WidgetManager.loadWidgets()
                .any { it.type in CategoryType.getDefaultTypes() },
            hasStreakToShow = hasStreakToShow,
            isFirstStreak = isFirstStreak,
            maxStreak = StreaksManager.streakMaxReached,
            hasPendingStreakRestoreGift = StreaksManager.isRestoreGiftPending,
            lastFavoriteActionTimestamp = AppSettings.getLastFavoriteActionDate(),
            lastShareActionTimestamp = AppSettings.getLastShareActionDate(),
            shownCounts = shownCounts,
            lastShownTimestamps = lastShownTimestamps
        )
    }
}
