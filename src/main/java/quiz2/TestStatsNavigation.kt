package quiz2

import kotlinx.serialization.Serializable

/**
 * Serializable; the id is its only field and sole argument.
 */
@Serializable
data class TestStatsNavigation(val id: String) {
    /** The quiz id, which the stats route hands on to the answers review. */
    val result: String
        get() = id
}
