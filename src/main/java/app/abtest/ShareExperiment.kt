package app.abtest

import app.abtest.cache.AbTestRemoteCache

/** The day-3 share notification experiment. */
object ShareExperiment {

    enum class Variant { Control, Day3SharePush }

    /** Whether the day-3 share preview notification is enabled for this user. */
    fun isDay3Enabled(): Boolean = AbTestRemoteCache.getBoolean("day_3_share_push_android", false)

    /** The arm this user is in, reported with the notification events. */
    val variant: Variant
        get() = if (isDay3Enabled()) Variant.Day3SharePush else Variant.Control
}
