package app.audience

import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

/**
 * Validates language audience criteria for A/B tests.
 *
 * Checks if the current app language matches the test's language requirement.
 * Returns true if test accepts "all" languages or matches current language.
 *
 * @property settingsManager Manager for accessing app language setting
 */
class LanguageAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : AudienceValidator {

    override val key: String = "LanguageAudienceValidator"

    override fun isEligible(abTest: ABTestRemote): Boolean {
        // A null test language is treated as empty, not as "all", so it gives no wildcard.
        val testLanguage = abTest.language ?: ""
        val currentLanguage = SettingsManager.language

        // "all" is the only wildcard. Otherwise the values must be exactly equal, including case.
        return (testLanguage == "all" || testLanguage == currentLanguage)
    }
}
