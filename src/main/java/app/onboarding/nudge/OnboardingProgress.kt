/*
 * A kotlinx-serializable record of the user's onboarding position: a screen route with an index
 * into it, tracked indexes, a step counter and pending injections. OnboardingSnapshotStore stores
 * it as JSON and drops it when currentIndex is outside route.
 */
package app.onboarding.nudge

import com.velmerel.model.Screen
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.onboarding.nudge.OnboardingProgress")
data class OnboardingProgress(
    val route: List<Screen>,
    val currentIndex: Int,
    val trackedIndexes: List<Int>,
    val navigationStep: Int,
    val pendingInjections: List<PendingScreenInjection>
)
