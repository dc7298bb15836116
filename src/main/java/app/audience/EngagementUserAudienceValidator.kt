package app.audience

import app.model.ComparisonMode
import app.utils.DateUtils
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote
import retention.state.Clock

/**
 * Validates engagement-based audience criteria for A/B tests.
 *
 * Filters users based on days since last app engagement.
 * Supports range modes: less, more, between, or no restriction.
 *
 * @property settingsManager Manager for accessing user settings
 * @property dateProvider Provider for current date
 */
class EngagementUserAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
    private val dateProvider: Clock = Clock.holder
) : AudienceValidator {

    override val key: String = "EngagementUserAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // A missing open date leaves the user eligible instead of filtering them out.
        val lastEngagement = settingsManager.getOpenDate() ?: return true
        // A stored date that fails to parse as dd-MM-yyyy also leaves the user eligible.
        val lastDate = DateUtils.parseDateWithLocale(lastEngagement, "dd-MM-yyyy") ?: return true
        val diff = DateUtils.daysBetween(lastDate, dateProvider.getDate())

        // Each mode needs its day bounds set on the test, and a null bound throws.
        return when (abTest.lastAppEngagementRange) {
            ComparisonMode.less -> diff >= abTest.minDaysSinceLastAppEngagement!!
            ComparisonMode.more -> diff <= abTest.maxDaysSinceLastAppEngagement!!
            ComparisonMode.between -> {
                val min = abTest.minDaysSinceLastAppEngagement!!
                val max = abTest.maxDaysSinceLastAppEngagement!!
                // The range is inclusive: with min 3 and max 7, diffs of 3 through 7 pass.
                diff in min..max
            }

            else -> true
        }
    }
}
