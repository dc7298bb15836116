package app.feed4

import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import com.velmerel.managers.Analytics
import com.velmerel.model.UserQuote
import app.content.ReadActionRelation
import java.util.concurrent.atomic.AtomicBoolean

class ContentMixer(
    private val feedResetUseCase: FeedResetUseCase = FeedResetUseCase()
) {

    fun mixCandidates(
        candidates: List<UserQuote>,
        reads: List<ReadActionRelation>
    ): List<UserQuote> {
        // The remote value is capped at 100; the default 0 turns mixing off.
        val floorPercent = minOf(
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.MixNewContentFeedReset, 0),
            100
        )
        if (floorPercent <= 0 || candidates.size <= 1) return candidates
        // Mixing applies only while a feed reset is active.
        if (feedResetUseCase.checkFeedReset() == null) return candidates

        // Keeps only the latest read time per quote, so repeated reads count once.
        val latestReadAtByQuote = HashMap<String, Long>(reads.size)
        for (record in reads) {
            val latest = latestReadAtByQuote[record.quote]
            if (latest == null || record.getEffectiveReadAt() > latest) latestReadAtByQuote[record.quote] = record.getEffectiveReadAt()
        }

        val fresh = ArrayList<UserQuote>()
        val resurfaced = ArrayList<Pair<UserQuote, Long>>()
        for (quote in candidates) {
            val latestReadAt = latestReadAtByQuote[quote.quote]
            if (latestReadAt == null) fresh.add(quote) else resurfaced.add(quote to latestReadAt)
        }

        // With only fresh or only resurfaced quotes there is nothing to mix, and the original
        // order is kept.
        if (fresh.isEmpty() || resurfaced.isEmpty()) return candidates
        // Least recently read quotes resurface first; the sort is stable, so equal times keep
        // candidate order.
        resurfaced.sortWith(compareBy { it.second })
        val resurfacedQueue = resurfaced.map { it.first }

        val mixed = ArrayList<UserQuote>(candidates.size)
        var freshIndex = 0
        var resurfacedIndex = 0
        // Fresh quotes take at least floorPercent of every prefix of the feed; resurfaced ones fill the rest.
        repeat(candidates.size) { index ->
            val position = index + 1
            when {
                // Example with floorPercent 30: position 1 takes fresh (0 < 30), positions 2 and 3
                // take resurfaced (100 ≥ 60, 100 ≥ 90), and position 4 takes fresh (100 < 120).
                freshIndex * 100 < position * floorPercent && freshIndex < fresh.size -> {
                    mixed.add(fresh[freshIndex++])
                }
                resurfacedIndex < resurfacedQueue.size -> {
                    mixed.add(resurfacedQueue[resurfacedIndex++])
                }
                // After resurfaced quotes run out, the remaining fresh quotes fill the tail, so
                // every candidate is placed exactly once.
                freshIndex < fresh.size -> {
                    mixed.add(fresh[freshIndex++])
                }
            }
        }

        logContentMix(floorPercent, mixed, fresh, resurfaced.size)
        return mixed
    }

    private fun logContentMix(
        floorPercent: Int,
        served: List<UserQuote>,
        fresh: List<UserQuote>,
        resurfacedCandidates: Int
    ) {
        // The content mix is reported at most once per process.
        if (!logInFlight.compareAndSet(false, true)) return
        // The delivered share is measured over the first 25 served quotes only.
        val deliveredSample = served.take(25)
        val freshIds = fresh.asSequence().map { it.quote }.toHashSet()
        val deliveredFreshCount = deliveredSample.count { it.quote in freshIds }
        Analytics.registerAction(
            "Feed Restart - Content Mix",
            mapOf(
                "floor_percent" to floorPercent,
                "delivered_percent" to if (deliveredSample.isEmpty()) 0 else (deliveredFreshCount * 100 / deliveredSample.size),
                "new_candidates" to fresh.size,
                "resurfaced_candidates" to resurfacedCandidates,
                "app" to factsSource()
            )
        )
    }

    companion object {
        private val logInFlight = AtomicBoolean(false)
    }
}
