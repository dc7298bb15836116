package app.audience

import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

/**
 * Validates population-based audience criteria for A/B tests.
 *
 * Checks if user's assigned population falls within the test's
 * target populations. Returns true if no specific populations
 * are defined.
 *
 * @property settingsManager Manager for accessing user population
 */
class PopulationAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : AudienceValidator {

    override val key: String = "PopulationAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        val populations = abTest.populations

        // A null or empty population list places no restriction on the test.
        if (populations.isNullOrEmpty()) return true

        // Membership is an exact equality check on the user's assigned population value.
        val isInPopulations = populations.contains(settingsManager.getAbPopulation())

        return isInPopulations
    }
}
