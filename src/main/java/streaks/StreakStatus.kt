/*
 * Per-day streak outcome, serializable with kotlinx.serialization.
 */
package streaks

import kotlinx.serialization.Serializable

@Serializable
enum class StreakStatus {
    Completed,
    Uncompleted,
    Freezed
}
