package cf

import com.velmerel.managers.SettingsManager

/** Premium state, language and the in-app review flag, as the settings screens read them. */
object PremiumUtils {

    fun isPremium(): Boolean = SettingsManager.isPremium()

    fun getLanguageCode(): String = SettingsManager.getLanguage()

    fun languageCode(): String = getLanguageCode()

    /** True once the review flow (or the store listing) was offered. */
    fun isReviewRequested(): Boolean = SettingsManager.isRateDownShown()

    fun setReviewRequested() = SettingsManager.markRateDown()
}
