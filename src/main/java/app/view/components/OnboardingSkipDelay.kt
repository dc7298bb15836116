/*
 * Waits 500 ms, then moves the onboarding flow forward one step. Cancelling the coroutine during
 * the wait stops that step.
 */
package app.view.components

import app.view.components.OnboardingAbTestOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OnboardingSkipDelay(private val onboardingState: OnboardingAbTestOrder) {
    suspend fun run(scope: CoroutineScope) {
        delay(500L)
        onboardingState.goNext()
    }
}
