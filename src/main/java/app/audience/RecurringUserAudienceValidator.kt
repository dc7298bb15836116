package app.audience

import app.model.ComparisonMode
import app.utils.DateUtils
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote
import retention.state.Clock

/**
 * Validates recurring user audience criteria for A/B tests.
 *
 * Filters users based on days since first app session.
 * Supports range modes: less, more, between, or no restriction.
 *
 * @property settingsManager Manager for accessing user session data
 * @property dateProvider Provider for current date
 */
class RecurringUserAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
    private val dateProvider: Clock = Clock.holder
) : AudienceValidator {

    override val key: String = "RecurringUserAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // Without a stored first-session date the user is not filtered.
        val firstSession = settingsManager.getAccessDate() ?: return true

        val diff = DateUtils.daysBetween(firstSession, dateProvider.getDate())

        // Each mode needs its day bounds set on the test, and a null bound throws.
        return when (abTest.firstSessionRange) {
            ComparisonMode.less -> diff >= abTest.minDaysSinceFirstSession!!
            ComparisonMode.more -> diff <= abTest.maxDaysSinceFirstSession!!
            ComparisonMode.between -> {
                val min = abTest.minDaysSinceFirstSession!!
                val max = abTest.maxDaysSinceFirstSession!!
                // The range is inclusive: min 0 and max 2 admits diffs of 0, 1 and 2.
                diff in min..max
            }

            else -> true
        }
    }
}
