/*
 * Decides whether all of an interruption's declared conditions hold against a snapshot of user
 * state. For each condition, the field name is mapped to a number taken from the
 * InterruptionContext, the value string is parsed to a number, and the two are compared with the
 * condition's operator. Booleans become 1.0 or 0.0 on both sides, so "'hasFullAccess' == true"
 * compares 1.0 with 1.0. An unknown field, an unparseable value or an unrecognized operator makes
 * that condition fail, and with it the whole interruption.
 */
package app.filter

import app.utils.logDebug
import com.velmerel.interruptions.model.ConditionDto
import com.velmerel.interruptions.model.Interruption
import java.util.concurrent.TimeUnit

/**
 * Declarative rule from the interruption model's `conditions` field.
 * Each condition is `'<field>' <operator> <value>` interpreted via [fieldValue].
 * Empty conditions list means "always passes".
 */
class ConditionEvaluator : ItemFilter {

    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean {
        if (interruption.conditions.isEmpty()) return true
        // all() stops at the first failing condition, so later conditions are neither evaluated
        // nor logged.
        return interruption.conditions.all { conditionHolds(it, context, interruption.id) }
    }

    private fun conditionHolds(
        dto: ConditionDto,
        context: InterruptionContext,
        interruptionId: String
    ): Boolean {
        // A null from either side fails the condition rather than skipping it.
        val actual = fieldValue(dto.field, context, interruptionId) ?: return false
        val expected = parseOperand(dto.value) ?: return false
        return compare(actual, expected, dto.operator)
    }

    private fun parseOperand(raw: String): Double? = when (raw.lowercase()) {
        "true" -> 1.0
        "false" -> 0.0
        else -> raw.toDoubleOrNull()
    }

    /**
     * Equality compares doubles exactly, which works here because the context values are whole
     * counts, day numbers or 1.0/0.0.
     */
    private fun compare(actual: Double, expected: Double, operator: String): Boolean = when (operator) {
        ">=" -> actual >= expected
        "<=" -> actual <= expected
        "<" -> actual < expected
        ">" -> actual > expected
        "=", "==" -> actual == expected
        "!=" -> actual != expected
        else -> false
    }

    /**
     * Fields tied to display history are looked up under interruptionId, except
     * daysSinceLastRatePrompt, which always reads the fixed id "rateApp".
     */
    private fun fieldValue(
        field: String,
        ctx: InterruptionContext,
        interruptionId: String
    ): Double? = when (field) {
        "favorites" -> ctx.favoritesCount.toDouble()
        "sessions", "readCount", "readQuotes" -> ctx.totalSwipes.toDouble()
        "homeScreenCount" -> ctx.homeScreenCount.toDouble()
        "themesScreenCount" -> ctx.themesScreenCount.toDouble()
        "daysSinceFirstSession" -> ctx.daysSinceFirstSession.toDouble()
        "daysSincePracticeAccess" -> ctx.daysSincePracticeAccess.toDouble()
        "maxStreak" -> ctx.maxStreak.toDouble()
        "shareCompleted" -> ctx.sharedQuotesCount.toDouble()
        "encourageUsersToSaveCounter" -> ctx.savedInCollectionsCount.toDouble()
        "hasFullAccess" -> if (ctx.isPremium) 1.0 else 0.0
        "isPremiumExpired" -> if (ctx.hasBeenPremium) 1.0 else 0.0
        "hasBeenPremium" -> if (ctx.hasBeenPremium) 1.0 else 0.0
        "hasHomeScreenWidgets" -> if (ctx.hasHomeScreenWidgets) 1.0 else 0.0
        "hasNotificationPermission" -> if (ctx.hasNotificationPermission) 1.0 else 0.0
        "isRateDone" -> if (ctx.isRateDone) 1.0 else 0.0
        "daysSinceLastShare" -> daysSince(ctx.lastShareActionTimestamp)
        "daysSinceLastFavorite" -> daysSince(ctx.lastFavoriteActionTimestamp)
        "daysSinceLastShown" -> daysSinceShown(ctx, interruptionId)
        "hasBeenShown" -> if ((ctx.shownCounts[interruptionId] ?: 0) > 0) 1.0 else 0.0
        "daysSinceLastRatePrompt" -> daysSinceShown(ctx, "rateApp")
        "paywallsViewedCount" -> ctx.paywallsViewedCount.toDouble()
        else -> {
            // Returning null here makes conditionHolds return false.
            logDebug("InterruptionEvaluator", "Unknown condition field: '$field' (interruption: $interruptionId)")
            null
        }
    }

    /**
     * A missing entry becomes 0L, i.e. never shown, giving 9999.0. Otherwise days are truncated: a
     * timestamp 36 hours ago gives 1.0.
     */
    private fun daysSinceShown(ctx: InterruptionContext, interruptionId: String): Double =
        daysSince(ctx.lastShownTimestamps[interruptionId] ?: 0L)

    // A zero timestamp means "never", reported as a very large number of days.
    private fun daysSince(timestamp: Long): Double =
        if (timestamp == 0L) 9999.0
        else TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timestamp).toDouble()

    companion object
}
