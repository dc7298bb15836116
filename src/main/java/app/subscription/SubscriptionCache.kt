/*
 * Caches backend subscription responses per identity and user id, stamped with a monotonic
 * millisecond clock and served only while younger than ttlMillis. One version counter is bumped by
 * put and invalidate. A caller can read getVersion before a fetch and then store the result with
 * putIfVersionMatches, which drops the write if any key changed in between.
 */
package app.subscription

import com.velmerel.billing.backend.SubscriptionStateResponse

class SubscriptionCache(
    private val ttlMillis: Long = 60_000L,
    private val clock: () -> Long = { currentMillis() }
) {
    private data class Key(val identity: String, val userId: String)
    private class CachedEntry(val value: SubscriptionStateResponse, val timestamp: Long)

    private val entries = HashMap<Key, CachedEntry>()
    private var version: Long = 0

    @Synchronized
    fun invalidate(identity: String, userId: String) {
        version++
        entries.remove(Key(identity, userId))
    }

    @Synchronized
    fun get(identity: String, userId: String): Pair<SubscriptionStateResponse, Long>? {
        val key = Key(identity, userId)
        val entry = entries[key] ?: return null
        val age = clock() - entry.timestamp
        // A negative age or an expired entry reads as a miss, but the entry stays in the map.
        if (age < 0L || age >= ttlMillis) return null
        return Pair(entry.value, age)
    }

    @Synchronized
    fun getVersion(): Long = version

    @Synchronized
    fun put(identity: String, userId: String, value: SubscriptionStateResponse) {
        version++
        entries[Key(identity, userId)] = CachedEntry(value, clock())
    }

    // Skips the write when the cache was modified after expectedVersion was read.
    @Synchronized
    fun putIfVersionMatches(identity: String, userId: String, value: SubscriptionStateResponse, expectedVersion: Long) {
        if (version != expectedVersion) return
        entries[Key(identity, userId)] = CachedEntry(value, clock())
    }

    private companion object {
        /**
         * nanoTime is monotonic, so ages do not jump when the wall clock is changed.
         */
        fun currentMillis(): Long = System.nanoTime() / 1_000_000L
    }
}
