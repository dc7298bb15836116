package app.audience

import app.utils.logDebug
import com.velmerel.model.ABTestRemote

/**
 * Composite audience validator that combines multiple validators using AND logic.
 *
 * User is eligible only if ALL validators return true.
 * If no validators are provided, returns true (all users eligible).
 *
 * @property validators List of validators to check
 */
class CompositeAudienceValidator(
    private val validators: List<AudienceValidator>
) : AudienceValidator {

    override val key: String = "CompositeAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // Every validator runs, even after one fails, so the debug log lists each key with its
        // result.
        val results = validators.map { validator ->
            validator.key to validator.isEligible(abTest)
        }

        logDebug("AudienceValidator", buildString {
            appendLine("Validate audience for ${abTest.name}")
            results.forEach {
                appendLine("${it.first} => ${it.second}")
            }
        })

        // An empty list means there are no criteria, so every user is eligible.
        if (results.isEmpty()) return true

        for (result in results) {
            if (!result.second) return false
        }
        return true
    }
}
