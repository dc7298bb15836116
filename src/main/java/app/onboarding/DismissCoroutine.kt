package app.onboarding

import app.view.components.OnboardingAbTestOrder
import kotlinx.coroutines.CoroutineScope

/**
 * Avanza a la siguiente pantalla del orden.
 */
internal class DismissCoroutine(
    private val order: OnboardingAbTestOrder
) {
    /**
     * Only advances the order. The current screen stays in the order.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        order.goNext()
    }
}
