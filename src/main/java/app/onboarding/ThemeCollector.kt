package app.onboarding

import app.view.components.OnboardingAbTestOrder
import kotlinx.coroutines.flow.FlowCollector

/**
 * Termina el onboarding con los datos del orden cada vez que se emite un valor.
 */
internal class ThemeCollector(
    private val onDone: () -> Unit,
    private val order: OnboardingAbTestOrder
) : FlowCollector<Pair<*, *>> {

    /**
     * The emitted pair is ignored, and every emission finishes the onboarding.
     */
    override suspend fun emit(value: Pair<*, *>) {
        finishWithData(onDone, order)
    }
}
