package app.audience

import com.velmerel.model.ABTestRemote

/**
 * Interface for validating if a user is eligible for an A/B test.
 */
interface AudienceValidator {

    val key: String

    /**
     * The default accepts every test, so an implementer only has to supply a key.
     */
    fun isEligible(abTest: ABTestRemote): Boolean = true

    companion object{
        private val defaultValidator: AudienceValidator = object : AudienceValidator {
            override val key: String
                get() = "Default"

            override fun isEligible(abTest: ABTestRemote): Boolean {
                return super.isEligible(abTest)
            }
        }
    }
}
