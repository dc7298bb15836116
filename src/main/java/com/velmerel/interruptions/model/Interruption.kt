package com.velmerel.interruptions.model

/**
 * An in-feed interruption (a prompt, offer or promo shown between quotes): what it is, its rank
 * among candidates (lower first), the app version it needs and the conditions that must all hold.
 */
data class Interruption(
    val id: String,
    val type: String,
    val rank: Int = 0,
    val minVersion: String? = null,
    val presentation: String? = null,
    val conditions: List<ConditionDto> = emptyList(),
    /** The user action it may follow; null when the served name is unknown. */
    val trigger: AnalyticsEvent? = null,
) {
    companion object {
        fun from(dto: InterruptionDto): Interruption = Interruption(
            id = dto.id,
            type = dto.type,
            rank = dto.rank,
            minVersion = dto.minVersion,
            presentation = dto.presentation,
            conditions = dto.conditions,
            trigger = AnalyticsEvent.entries.firstOrNull { it.value == dto.trigger },
        )
    }
}
