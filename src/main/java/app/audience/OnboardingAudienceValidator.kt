package app.audience

import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

/**
 * Validates onboarding status audience criteria for A/B tests.
 *
 * Ensures users see tests appropriate for their onboarding state
 * (completed vs. in-progress).
 *
 * @property settingsManager Manager for accessing onboarding status
 */
class OnboardingAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : AudienceValidator {

    override val key: String = "OnboardingAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // A test without an onboarding flag targets everyone.
        if (abTest.onboardingComplete == null) return true

        // true targets users past their first run, and false targets first-time users.
        return abTest.onboardingComplete == !settingsManager.isFirstTimeApp()
    }
}
