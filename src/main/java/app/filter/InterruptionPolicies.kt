package app.filter

import com.velmerel.interruptions.model.Interruption

/**
 * Picks the right [ItemFilter] for an interruption by its id.
 */
object InterruptionPolicies {

    /** Generic, declarative rules (also used as the fallback). */
    private val conditionEvaluator: ConditionEvaluator = ConditionEvaluator()

    // Stateless policy instances reused across id registrations.
    private val streakPolicy: ItemFilter = SwipeLimitRule()
    /**
     * This policy serves only "firstStreak". The three streak event ids share one SwipeLimitRule
     * instance.
     */
    private val firstStreakCondition: ItemFilter = StreakCondition()
    /**
     * Both wrapped rules receive the same conditionEvaluator instance that also serves as the
     * fallback for unmapped ids.
     */
    private val widgetFrequencyPolicy: ItemFilter = ContextEligibilityRule(conditionEvaluator)
    private val restoreGiftPolicy: ItemFilter = ContextFlagRule(conditionEvaluator)

    /**
     * id → bespoke policy.
     */
    private val policiesById: Map<String, ItemFilter> = mapOf(
        "streaksAppOpen" to streakPolicy,
        "streaksSwipe" to streakPolicy,
        "streaksQuoteFavorited" to streakPolicy,
        "firstStreak" to firstStreakCondition,
        "widgetFrequencyWhatsNew" to widgetFrequencyPolicy,
        "streakRestoreGift" to restoreGiftPolicy
    )

    /** The [ItemFilter] responsible for [interruption.id]; falls back to [conditionEvaluator]. */
    fun policyFor(interruption: Interruption): ItemFilter =
        policiesById[interruption.id] ?: conditionEvaluator
}
