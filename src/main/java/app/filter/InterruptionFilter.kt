package app.filter

import app.update2.VersionComparator
import com.velmerel.interruptions.model.Interruption

/**
 * Eligibility rules for the interruptions runtime:
 *
 *  - [isCompatible] — whether an interruption's `minVersion` gate passes for [appVersion]
 *  - [filter] — partitions [candidates] into eligible vs. skipped, using an injectable
 *    [isRenderable] predicate (order: minVersion first, then renderability)
 */
object InterruptionFilter {

    /** Result of [filter]: eligible items plus skipped items each with the reason. */
    data class Result(
        val eligible: List<Interruption>,
        val skipped: List<Skipped>
    )

    data class Skipped(
        val id: String,
        val reason: SkipReason
    )

    enum class SkipReason { MinVersion, NotRenderable }

    /** `true` when [interruption.minVersion] (if any) passes for [appVersion]. */
    fun isCompatible(interruption: Interruption, appVersion: String): Boolean {
        // A null or blank minVersion means the interruption has no version gate.
        val minVersion = interruption.minVersion?.takeIf { it.isNotBlank() } ?: return true
        return VersionComparator.isAtLeast(appVersion, minVersion)
    }

    /**
     * Partitions [interruptions] for [appVersion] given a platform renderability check.
     * Order matters: an interruption that is both below `minVersion` AND unrenderable is
     * reported as [SkipReason.MinVersion].
     */
    fun filter(
        interruptions: List<Interruption>,
        appVersion: String,
        isRenderable: (Interruption) -> Boolean
    ): Result {
        val eligible = mutableListOf<Interruption>()
        val skipped = mutableListOf<Skipped>()
        // Each interruption lands in exactly one list, and input order is kept in both.
        for (interruption in interruptions) {
            when {
                // The version check runs first. isRenderable is never called for items below
                // minVersion, and those items are reported as MinVersion.
                !isCompatible(interruption, appVersion) ->
                    skipped.add(Skipped(interruption.id, SkipReason.MinVersion))
                !isRenderable(interruption) ->
                    skipped.add(Skipped(interruption.id, SkipReason.NotRenderable))
                else -> eligible.add(interruption)
            }
        }
        return Result(eligible = eligible, skipped = skipped)
    }
}
