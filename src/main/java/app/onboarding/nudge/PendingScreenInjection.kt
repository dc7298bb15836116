package app.onboarding.nudge

import com.velmerel.model.Screen
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Pending screen injection that will be inserted at the specified position
 * in the onboarding flow.
 */
@Serializable
@SerialName("com.velmerel.onboarding.nudge.PendingScreenInjection")
data class PendingScreenInjection(
    val screen: Screen,
    val position: Int,
)
