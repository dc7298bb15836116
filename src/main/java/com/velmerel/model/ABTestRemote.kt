/*
 * Holds one A/B test record decoded from JSON with kotlinx.serialization, where each property is
 * bound to its JSON key by SerialName. The computed getters are not constructor properties, so
 * they are not serialized; they derive targeting range modes and a display letter from the decoded
 * fields on each access.
 */
package com.velmerel.model

import app.model.ComparisonMode
import app.model.HelpTopic
import app.model.RolloutState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status and variants have no default, so decoding fails when either key is absent, while
 * every other key may be omitted.
 */
@Serializable
data class ABTestRemote(
    @SerialName("name") val name: String = "",
    @SerialName("status") val status: RolloutState,
    @SerialName("type") val type: HelpTopic = HelpTopic.basic,
    @SerialName("variants") val variants: Int,
    @SerialName("language") val language: String? = null,
    @SerialName("gender") val genders: List<String>? = listOf(),
    @SerialName("parameters") val parameters: List<TestTerms>? = listOf(),
    @SerialName("winning_variant") val winningVariant: Int? = null,
    @SerialName("closed_variants") val closedVariants: List<Int>? = listOf(),
    @SerialName("terms") val testTerms: List<TestTerms>? = listOf(),
    @SerialName("min_days_since_first_session") val minDaysSinceFirstSession: Int? = null,
    @SerialName("max_days_since_first_session") val maxDaysSinceFirstSession: Int? = null,
    @SerialName("min_days_since_last_app_engagement") val minDaysSinceLastAppEngagement: Int? = null,
    @SerialName("max_days_since_last_app_engagement") val maxDaysSinceLastAppEngagement: Int? = null,

    @SerialName("onboarding_complete") val onboardingComplete: Boolean? = null,
    @SerialName("subscription_status") val subscriptionStatus: List<String>? = listOf(),
    @SerialName("populations_included") val populations: List<Int>? = listOf()
) {
    /**
     * Which bounds are set picks the mode, for example min=3 with max=null gives less and both set
     * gives between; each access recomputes it.
     */
    val firstSessionRange: ComparisonMode get() = when {
        minDaysSinceFirstSession != null && maxDaysSinceFirstSession != null -> ComparisonMode.between
        minDaysSinceFirstSession != null -> ComparisonMode.less
        maxDaysSinceFirstSession != null -> ComparisonMode.more
        else -> ComparisonMode.all
    }

    /**
     * Follows the same null checks as firstSessionRange, applied to the engagement bounds.
     */
    val lastAppEngagementRange: ComparisonMode get() = when {
        minDaysSinceLastAppEngagement != null && maxDaysSinceLastAppEngagement != null -> ComparisonMode.between
        minDaysSinceLastAppEngagement != null -> ComparisonMode.less
        maxDaysSinceLastAppEngagement != null -> ComparisonMode.more
        else -> ComparisonMode.all
    }

    /**
     * Only values 1 through 10 map to A through J; null, 0, negatives and 11 or more all fall to
     * "K".
     */
    val winningVariantLetter: String get() = when (winningVariant) {
        1 -> "A"
        2 -> "B"
        3 -> "C"
        4 -> "D"
        5 -> "E"
        6 -> "F"
        7 -> "G"
        8 -> "H"
        9 -> "I"
        10 -> "J"
        else -> "K"
    }
}
