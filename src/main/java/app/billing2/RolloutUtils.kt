package app.billing2

import com.velmerel.managers.PaymentProvider
import java.security.MessageDigest

/**
 * Stateless helpers for picking the billing stack during the rollout.
 */
object RolloutUtils {

    /** Parses a rollout percentage clamped to 0..100; returns [default] when missing or not a number. */
    fun parsePercent(raw: String?, default: Int): Int =
        raw?.trim()?.toIntOrNull()?.coerceIn(0, 100) ?: default

    /**
     * A debug override wins. Otherwise, with [phaseFlag] set, users whose
     * `sha256(userId) % 100` bucket falls below [rolloutPercent] get [BillingStack.CUSTOM];
     * everyone else, including users without an id, gets [BillingStack.REVENUECAT].
     */
    fun resolveVariant(
        debugOverride: Boolean,
        dormeroOverride: PaymentProvider,
        phaseFlag: Boolean,
        userId: String?,
        rolloutPercent: () -> Int,
    ): BillingStack {
        // The override applies only for the PlayStore and RevenueCat providers. Any other provider
        // value falls through to the phase flag as if no override were set.
        if (debugOverride && dormeroOverride == PaymentProvider.PlayStore) return BillingStack.CUSTOM
        if (debugOverride && dormeroOverride == PaymentProvider.RevenueCat) return BillingStack.REVENUECAT
        if (!phaseFlag) return BillingStack.REVENUECAT
        // Null or blank ids never get a bucket, so they always stay on RevenueCat whatever the
        // percentage.
        if (userId.isNullOrBlank()) return BillingStack.REVENUECAT
        val bucket = bucketOf(userId)
        // rolloutPercent is only invoked here, after the cheaper checks. Buckets run 0..99, so 0
        // enables nobody and 100 enables everyone.
        return if (bucket < rolloutPercent().coerceIn(0, 100)) BillingStack.CUSTOM else BillingStack.REVENUECAT
    }

    fun bucketOf(userId: String): Int {
        val digest = MessageDigest.getInstance("SHA-256").digest(userId.toByteArray(Charsets.UTF_8))
        // The first four digest bytes are read as an unsigned big-endian value in a Long
        // (0..2^32-1). The remainder is therefore never negative. Example: bytes 00 00 01 2C give
        // 300, which is bucket 0.
        val first4 = ((digest[0].toLong() and 0xFF) shl 24) or
            ((digest[1].toLong() and 0xFF) shl 16) or
            ((digest[2].toLong() and 0xFF) shl 8) or
            (digest[3].toLong() and 0xFF)
        return (first4 % 100).toInt()
    }

    fun flavorCode(flavor: String): Int {
        return 0
    }

    fun isEitherEnabled(first: Boolean, second: Boolean): Boolean = first || second
}
