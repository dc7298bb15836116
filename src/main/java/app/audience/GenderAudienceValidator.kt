package app.audience

import app.model.toGenderKey
import app.profile2.GenderRepository
import com.velmerel.model.ABTestRemote

/**
 * Validates gender-based audience criteria for A/B tests.
 *
 * Checks if user's gender matches the allowed genders in the test.
 * Returns true if no gender restrictions defined or if user gender
 * is not set.
 *
 * @property genderManager Gender repository instance
 */
class GenderAudienceValidator(
    private val genderManager: GenderRepository = GenderRepository
) : AudienceValidator {

    override val key: String = "GenderAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // No saved gender, or one that normalizes to empty, leaves the user eligible.
        val userGender = genderManager.getSavedGender() ?: return true

        if (userGender.toGenderKey().isEmpty()) return true

        val genders = abTest.genders
        // Test genders are matched against the normalized label, and an absent list places no
        // restriction.
        return if (!genders.isNullOrEmpty()) genders.contains(userGender.toGenderKey()) else true
    }
}
