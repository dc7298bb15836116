package app.onboarding

import app.view.components.OnboardingAbTestOrder
import kotlinx.coroutines.CoroutineScope

/**
 * Registra en las analíticas la pantalla actual del orden.
 */
internal class TrackingCoroutine(
    private val order: OnboardingAbTestOrder
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Both events report the same current screen, and the order is not advanced.
        ScreenAnalytics.trackScreenById(order.currentScreen)
        ScreenAnalytics.trackScreenViewed(order.currentScreen)
    }
}
