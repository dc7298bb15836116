package app.audience

import app.model.StatusMapper
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

/**
 * Validates subscription status audience criteria for A/B tests.
 *
 * Filters users based on their subscription status.
 *
 * @property settingsManager Manager for accessing subscription status
 */
class SubscriptionStatusAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : AudienceValidator {

    override val key: String = "SubscriptionStatusAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // Users with no known subscription status pass every test.
        val status = SettingsManager.subscriptionStatus ?: return true
        val subscriptionStatus = abTest.subscriptionStatus
        if (subscriptionStatus.isNullOrEmpty()) return true
        // The raw status is mapped first, so the test list must hold mapped values.
        return subscriptionStatus.contains(StatusMapper.map(status))
    }
}
