/*
 * Gives each remote configuration setting a constant with its own literal string key, read back
 * through getKey, so callers receive the string rather than the constant name. Keys are chosen per
 * constant and do not follow the names: most are snake_case without a platform suffix, a few carry
 * prefixes or suffixes, and one is camelCase. The static $ENTRIES list is built once from values()
 * when the enum loads.
 */
package app.abtest.cache;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteConfigKey {

    /**
     * The key says days_quote_is_new where the name says MaxQuoteAge, so trace a setting by its
     * key string rather than by its constant name.
     */
    BoostNewContentMaxQuoteAge("boost_new_content_days_quote_is_new"),
    BoostNewContentInjectionRatio("boost_new_content_ratio_injection"),
    BoostNewContentThreshold("boost_new_content_threshold"),
    ThemeMixesAvailableForFree("themes_playlist_for_free_users_enabled"),
    PracticeGlobalAverage("practice_people_average"),
    RecommendationQuotesLimit("quotes_fetch_recommendation_count"),
    RecommendationReadQuotesBatchSize("read_quotes_recommendation_batch_size"),
    RecommendationFavoriteQuotesBatchSize("favorite_quotes_recommendation_batch_size"),
    RecommendationThreshold("favorite_count_recommendation_threshold"),
    RecommendationAvailableLanguages("quote_recommendation_languages"),
    RemoteQuotesEnabled("remote_quotes_enabled"),
    UserCollectionsInjectionInterval("custom_collection_injection_interval"),
    RecommendationShareQuotesBatchSize("share_quotes_recommendation_batch_size"),
    SettingsGeneralHelpLink("settings_general_help_link"),
    AdsCrossPromotion("ads_cross_promotion"),
    TermsAndConditionsUrl("terms_and_conditions_url"),
    PrivacyPolicyUrl("privacy_policy_url"),
    /**
     * This is the only key in the enum that ends in _android.
     */
    ProfileConfig("profile_config_android"),
    DormeroDeviceAllowlist("dormero_device_allowlist"),
    BillingCustomRolloutPercent("billing_custom_rollout_percent"),
    SubscriptionOnboardingYearlyProduct("subscription_onboarding_yearly_product"),
    SubscriptionPostOnboardingYearlyProduct("subscription_postonboarding_yearly_product"),
    SubscriptionPostOnboardingMonthlyProduct("subscription_postonboarding_monthly_product"),
    SubscriptionPostOnboardingLifetimeProduct("subscription_postonboarding_lifetime_product"),
    SubscriptionSaleWinbackYearlyProduct("subscription_sale_winback_yearly_product"),
    SubscriptionSpecialOfferYearlyProduct("subscription_special_offer_yearly_product"),
    SubscriptionOnboardingYearlyProductMktUsers("subscription_onboarding_yearly_product_mktusers"),
    SubscriptionPostOnboardingYearlyProductMktUsers("subscription_postonboarding_yearly_product_mktusers"),
    BlackFridayOffer("black_friday_offer"),
    DaysFirstFeedReset("days_first_feed_reset"),
    DaysConsecutiveFeedReset("days_consecutive_feed_reset"),
    MixNewContentFeedReset("mix_new_content_feed_reset"),
    /**
     * The key is v2_ad_signal, so a versioned key sits behind an unversioned constant name.
     */
    AdServingSignal("v2_ad_signal"),
    AdsMinDaysSinceInstall("ads_min_days_since_install"),
    /**
     * This is the only camelCase key here, unlike the snake_case style of the rest, so keep its
     * letter case exactly as written when editing.
     */
    GdprConsentPopup("showGDPRConsent"),
    CategoriesUpdateTime("categories_update_time"),
    RemoteContentWidgets("remote_content_widgets"),
    RemoteContentMiniMain("remote_content_minimain");

    private static final EnumEntries<RemoteConfigKey> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;

    private RemoteConfigKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

}
