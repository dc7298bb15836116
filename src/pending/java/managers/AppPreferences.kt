package managers

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Tag

/**
 * Preferences the onboarding splash and the quote page read: the one-time welcome flag, the
 * user id whose segments the splash counts, and the premium / subscription state kept by
 * SettingsManager.
 */
object AppPreferences {

    private const val KEY_ONBOARDING_WELCOME = "pref_onboarding_welcome"
    private const val KEY_USER_ID = "pref_onboarding_user_id"

    private fun prefs(): SharedPreferences = SettingsManager.context.getAppPreferences2()

    // True until the welcome layout has been shown once.
    fun isOnboardingWelcome(): Boolean = prefs().getBoolean(KEY_ONBOARDING_WELCOME, true)

    fun setOnboardingWelcome(value: Boolean) {
        prefs().edit { putBoolean(KEY_ONBOARDING_WELCOME, value) }
    }

    fun getUserId(): String? = prefs().getString(KEY_USER_ID, null)

    fun setUserId(userId: String?) {
        prefs().edit { putString(KEY_USER_ID, userId) }
    }

    fun isPremium(): Boolean = SettingsManager.isPremium()

    // The tags picked during onboarding, kept by SettingsManager.
    fun saveSelectedTags(tags: List<Tag>) = SettingsManager.setSelectedTags(tags)

    // The stored subscription status ("free" until the store reports one).
    fun getSubscriptionData(): String? = SettingsManager.getSubscriptionStatus()
}
