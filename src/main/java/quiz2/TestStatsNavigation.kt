package quiz2

import kotlinx.serialization.Serializable

/**
 * Serializable; the id is its only field and sole argument.
 */
@Serializable
data class TestStatsNavigation(val id: String)
