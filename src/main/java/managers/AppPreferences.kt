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
    private const val KEY_REWARD_SEEN = "pref_reward_seen"
    private const val KEY_TRIAL_PAYWALL_PENDING = "pref_trial_paywall_pending"
    private const val KEY_SHOW_WIDGET_PROMPT = "pref_show_widget_prompt"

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

    // Set once a rewarded ad has been offered to the user.
    fun markRewardSeen() {
        prefs().edit { putBoolean(KEY_REWARD_SEEN, true) }
    }

    // The app's content language, kept by SettingsManager.
    fun getLanguage(): String = SettingsManager.getLanguage()


    // How many paywalls the user has been shown, the count SettingsManager keeps.
    var paywallsCount: Int
        get() = SettingsManager.getPaywallsViewedCount()
        set(value) = SettingsManager.setPaywallsViewedCount(value)

    // True until the onboarding trial paywall has been shown.
    var trialPaywallPending: Boolean
        get() = prefs().getBoolean(KEY_TRIAL_PAYWALL_PENDING, true)
        set(value) = prefs().edit { putBoolean(KEY_TRIAL_PAYWALL_PENDING, value) }

    // True until the onboarding widget prompt has been answered.
    var showWidgetPrompt: Boolean
        get() = prefs().getBoolean(KEY_SHOW_WIDGET_PROMPT, true)
        set(value) = prefs().edit { putBoolean(KEY_SHOW_WIDGET_PROMPT, value) }

    // Purchase and subscription dates the billing refresh stores (see com.velmerel.billing.BillingLifecycle).

    fun isOnboardingCompleted(): Boolean = !SettingsManager.isFirstTimeApp()

    // The purchase date as "dd-MM-yyyy"; null when nothing was bought.
    fun setPurchaseDate(date: String?) {
        prefs().edit { putString("pref_purchase_date", date) }
    }

    fun setSubscriptionStartDate(date: String) {
        prefs().edit { putString("pref_subscription_start_date", date) }
    }

    fun setSubscriptionEndDate(date: String) {
        prefs().edit { putString("pref_subscription_end_date", date) }
    }

    // The stored expiry, or null when none is kept (no active, non-trial subscription).
    fun getSubscriptionExpiry(): wd.ExpiryInfo? {
        val prefs = prefs()
        if (!prefs.contains("pref_subscription_expiry_days")) return null
        return wd.ExpiryInfo(
            java.util.Date(prefs.getLong("pref_subscription_expiry_date", 0L)),
            prefs.getInt("pref_subscription_expiry_days", 0)
        )
    }

    fun setSubscriptionExpiry(expiry: wd.ExpiryInfo?) {
        prefs().edit {
            if (expiry == null) {
                remove("pref_subscription_expiry_date")
                remove("pref_subscription_expiry_days")
            } else {
                putLong("pref_subscription_expiry_date", expiry.date.time)
                putInt("pref_subscription_expiry_days", expiry.days)
            }
        }
    }

    fun setSubscriptionExpired(expired: Boolean) {
        prefs().edit { putBoolean("pref_subscription_expired", expired) }
    }

    fun resetPremium() = SettingsManager.resetPremiumState()

    // How many times the premium screens were opened.
    fun getPremiumViewCount(): Int = prefs().getInt("pref_premium_view_count", 0)

    fun setPremiumViewCount(count: Int) {
        prefs().edit { putInt("pref_premium_view_count", count) }
    }

    fun getPremiumSaleViews(): Int = prefs().getInt("pref_premium_sale_views", 0)

    fun setPremiumSaleViews(count: Int) {
        prefs().edit { putInt("pref_premium_sale_views", count) }
    }

    // Premium state read on the spot, from what SettingsManager has stored.
    fun hasPremiumSync(): Boolean = SettingsManager.isPremium()

    // How many themes a non-premium user has picked since the last reward.
    fun getReward(): Int = prefs().getInt("pref_theme_reward_count", 0)

    fun setReward(count: Int) {
        prefs().edit { putInt("pref_theme_reward_count", count) }
    }

    // The remote ads settings, one group per placement.
    val settings: com.velmerel.model.FirebaseAdsJson
        get() = SettingsManager.getAdsConfig()

    // The quote pages of the View-based home (com.velmerel.view.quotes.QuoteFragment).

    // True once the theme-sound prompt has been shown (the sound tip SettingsManager keeps).
    fun isAudioPromptShown(): Boolean = SettingsManager.isSoundTipShown()

    fun markAudioSeen() = SettingsManager.setSoundTipShown(true)

    // Set once the favorites screen was opened for the third saved quote.
    fun hasFavoritesGate(): Boolean = prefs().getBoolean("pref_favorites_gate", false)

    fun setFavoritesGate(value: Boolean) {
        prefs().edit { putBoolean("pref_favorites_gate", value) }
    }

    // The language suffix of the category ids (e.g. the favorites category's).
    fun getSuffix(): String = SettingsManager.getLanguageFiles()

    // The ads card of the quote pages (com.velmerel.view.quotes.QuoteAdFragment).

    // The remote ads setup.
    fun getFirebaseConfig(): com.velmerel.model.FirebaseAdsJson = SettingsManager.getAdsConfig()

    // The remote cross-promotions whose identifier names a promotion type, with their weights.
    fun getCrossPromotion(): com.velmerel.model.FirebaseCrossPromotionAdsJson =
        com.velmerel.model.FirebaseCrossPromotionAdsJson(
            app.abtest.cache.AbTestRemoteCache.getCrossPromotionAds().ads.mapNotNull { ad ->
                com.velmerel.model.AdType.entries.firstOrNull { it.name == ad.identifier }
                    ?.let { com.velmerel.model.FirebaseCrossPromotionAd(it, ad.weight) }
            }
        )

    // How many ads were shown since the last ads card.
    fun setAdsShown(count: Int) {
        prefs().edit { putInt("pref_ads_shown", count) }
    }
}
