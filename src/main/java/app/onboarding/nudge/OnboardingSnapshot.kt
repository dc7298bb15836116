package app.onboarding.nudge

import com.velmerel.view.onboarding.OnboardingData

/**
 * Snapshot of onboarding state.
 */
data class OnboardingSnapshot(
    val data: OnboardingData,
    val progress: OnboardingProgress
) {
    /**
     * The screen ID at the current index in the route.
     */
    val currentScreenId: String?
        get() = progress.route.getOrNull(progress.currentIndex)?.id
}
