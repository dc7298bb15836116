package app.feed4

import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import app.content.ReadActionRelation
import java.util.concurrent.TimeUnit

class FeedResetUseCase(
    private val store: FeedResetStore = FeedResetStore(),
    private val clock: () -> Long = { System.currentTimeMillis() }
) {

    // Returns the active reset time, or null when resets are off or not yet due. The lock is
    // shared by every instance.
    fun checkFeedReset(): Long? {
        synchronized(lock) {
            val daysFirstFeedReset = AbTestRemoteCache.getIntForKey(RemoteConfigKey.DaysFirstFeedReset, -1)
            if (daysFirstFeedReset >= 0 || store.hasResetState) reconcileBroadcastCount()
            if (daysFirstFeedReset < 0) {
                // Stored state is cleared only when the remote value is actually present. A
                // fallback -1 from an absent key leaves it intact.
                if (store.hasResetState && AbTestRemoteCache.hasValueForKey(RemoteConfigKey.DaysFirstFeedReset)) {
                    store.clearResetState()
                }
                return null
            }

            val now = clock()
            val firstResetAt = store.resetAt
                ?: return if (daysSinceFirstSession() >= daysFirstFeedReset) recordReset(now, 1) else null
            // The default 9999 effectively never repeats; zero or negative turns repeats off.
            val daysConsecutiveFeedReset = AbTestRemoteCache.getIntForKey(RemoteConfigKey.DaysConsecutiveFeedReset, 9999)
            val daysSinceFirstReset = (now - firstResetAt).toDouble() / DAY_MILLIS
            // Example: with 7 days and the first reset 7.0 days ago, a new reset is saved with
            // count+1, and later intervals start from it.
            if (daysConsecutiveFeedReset > 0 && !(daysSinceFirstReset < daysConsecutiveFeedReset)) {
                return recordReset(now, (store.resetCount ?: 1) + 1)
            }
            if (firstResetAt <= now) return firstResetAt
            // A reset time in the future is pulled back to now.
            store.resetAt = now
            return now
        }
    }

    fun getFirstResetAt(): Long? {
        if (AbTestRemoteCache.getIntForKey(RemoteConfigKey.DaysFirstFeedReset, -1) < 0) return null
        return store.resetAt
    }

    fun getSuppressedQuoteIds(reads: List<ReadActionRelation>): Set<String> =
        filterAfterReset(reads).mapTo(LinkedHashSet()) { it.quote }

    fun filterAfterReset(reads: List<ReadActionRelation>): List<ReadActionRelation> {
        val resetAt = checkFeedReset() ?: return reads
        // Reads at or after the reset time are kept.
        return reads.filter { it.getEffectiveReadAt() >= resetAt }
    }

    private fun daysSinceFirstSession(): Int = AppSettings.getDaysSinceAccess()

    private fun recordReset(resetAt: Long, resetCount: Int): Long {
        store.saveReset(resetAt, resetCount)
        reconcileBroadcastCount()
        Analytics.registerAction(
            "Feed Restart - Feed Reset",
            mapOf(
                "reset_index" to resetCount,
                "days_since_first_session" to daysSinceFirstSession(),
                "app" to factsSource()
            )
        )
        return resetAt
    }

    private fun reconcileBroadcastCount() {
        val currentCount = store.resetCount ?: 0
        // Broadcasts only when the count differs from the last broadcast value.
        if (store.syncedCount == currentCount) return
        store.syncedCount = currentCount
        Analytics.broadcastEventPairsLogged("Num Feed Resets" to currentCount)
    }

    companion object {
        private val lock = Any()
        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1).toDouble()
    }
}
