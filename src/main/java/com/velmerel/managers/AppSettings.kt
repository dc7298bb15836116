/*
 * Every setting here goes straight through to SettingsManager or to the context it holds, so a
 * value written by one member is read back by any other member with the same key. None of the
 * members cache anything. Two members read the context themselves instead of calling
 * SettingsManager: isDebug reads the application flags and isDeviceFlagSet reads a preference.
 * Each StateFlow or value is fetched again on every access, so callers see the current stored
 * value.
 */
package com.velmerel.managers

import android.content.Context
import android.content.pm.ApplicationInfo
import app.utils.getAppPreferences2
import com.velmerel.model.FirebaseAdsJson
import com.velmerel.model.Tag
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

/**
 * The app settings under the name its callers use. There is one store: every member reads and
 * writes through [SettingsManager] (the same preference keys), here with the property forms and
 * the function forms the callers use. A name used in both forms gets a JVM name of its own on the
 * property, so Java keeps the getX/setX functions.
 */
object AppSettings {

    @JvmStatic
    fun getContext(): Context = SettingsManager.context

    /**
     * Without the rename, this getter would compile to getContext() with no parameters. That is
     * the same JVM signature as the function above, and the two declarations would clash.
     */
    val context: Context
        @JvmName("contextValue") get() = SettingsManager.context

    // Premium

    @JvmStatic
    fun isPremium(): Boolean = SettingsManager.isPremium()

    /**
     * A Kotlin property named isPremium gets a getter named isPremium(), which would collide with
     * the function isPremium(); the rename avoids that.
     */
    val isPremium: Boolean
        @JvmName("isPremiumValue") get() = SettingsManager.isPremium()

    @JvmStatic
    fun setPremium(premium: Boolean) = SettingsManager.setPremium(premium)

    /** Observed premium state; changes through [refreshPremiumFlow] and the premium setters. */
    val premiumFlowState: StateFlow<Boolean>
        get() = SettingsManager.getPremiumFlowState()

    /**
     * Returns the same flow as premiumFlowState, so collectors of either name see the same
     * emissions.
     */
    val isPremiumFlow: StateFlow<Boolean>
        get() = SettingsManager.getPremiumFlowState()

    /**
     * Asks SettingsManager to recompute the premium flow's value; the stored premium state is not
     * changed here.
     */
    fun refreshPremiumFlow() = SettingsManager.refreshPremiumFlow()

    @JvmStatic
    fun isPremiumSupabase(): Boolean = SettingsManager.isPremiumSupabase()

    /**
     * The getter and setter share one JVM name, which is legal because they differ in parameters.
     * From Java they read as premiumSupabaseValue() and premiumSupabaseValue(boolean).
     */
    var premiumSupabase: Boolean
        @JvmName("premiumSupabaseValue") get() = SettingsManager.isPremiumSupabase()
        @JvmName("premiumSupabaseValue") set(value) = SettingsManager.setPremiumSupabase(value)

    /**
     * Renamed for the same reason as isPremium: the default getter isPremiumSupabase() would equal
     * the function above.
     */
    val isPremiumSupabase: Boolean
        @JvmName("isPremiumSupabaseValue") get() = SettingsManager.isPremiumSupabase()

    /**
     * Write-only here; no member of this object reads havesubscription back.
     */
    fun setHaveSubscription(value: Boolean) {
        SettingsManager.havesubscription = value
    }

    /**
     * Reads the flag SettingsManager keeps for a user who had premium before.
     */
    fun isPreviousPremium(): Boolean = SettingsManager.previousPremium

    val premiumTier: String?
        get() = SettingsManager.premiumTier

    val subscriptionStatus: String?
        get() = SettingsManager.getSubscriptionStatus()

    val subscriptionAutorenewalStatus: String?
        get() = SettingsManager.getSubscriptionAutorenewalStatus()

    fun getBillingIssueState(): String? = SettingsManager.getBillingIssueState()

    /**
     * The default getter getBillingIssueState() would clash with the function above, hence the
     * rename.
     */
    val billingIssueState: String?
        @JvmName("billingIssueStateValue") get() = SettingsManager.getBillingIssueState()

    val billingGracePeriodEndDate: String?
        get() = SettingsManager.getBillingGracePeriodEndDate()

    var trialEndingReminderAt: Long
        get() = SettingsManager.getTrialEndingReminderAt()
        set(value) = SettingsManager.setTrialEndingReminderAt(value)

    // Language and appearance

    @JvmStatic
    fun getLanguage(): String = SettingsManager.getLanguage()

    /**
     * Same value as the language property and currentJourneyId, since all three read
     * getLanguage().
     */
    @JvmStatic
    fun setLanguage(language: String) = SettingsManager.setLanguage(language)

    val language: String
        /**
         * The rename avoids a clash with getLanguage() above.
         */
        @JvmName("languageValue") get() = SettingsManager.getLanguage()

    /** Progress of the journey board is kept per content language, so the language is its id. */
    fun currentJourneyId(): String = SettingsManager.getLanguage()

    /**
     * isDarkMode and isDarkTheme return the same stored value; setDarkMode changes both.
     */
    fun isDarkMode(): Boolean = SettingsManager.isDarkMode()

    fun isDarkTheme(): Boolean = SettingsManager.isDarkMode()

    fun setDarkMode(isDarkMode: Boolean) = SettingsManager.setDarkMode(isDarkMode)

    fun getModeSelected(): Int = SettingsManager.modeSelected

    /**
     * Takes a context so SettingsManager can apply the mode with it, not only store the number.
     */
    fun setModeSelected(value: Int, context: Context) = SettingsManager.setModeSelected(value, context)

    /**
     * Tests the FLAG_DEBUGGABLE bit of the installed package's ApplicationInfo. If the bit is set,
     * the AND gives a nonzero value and the result is true; otherwise the AND gives 0 and the
     * result is false.
     */
    fun isDebug(): Boolean =
        (SettingsManager.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The device flag the themes screens read; false until it is stored as set. */
    val isDeviceFlagSet: Boolean
        get() = SettingsManager.context.getAppPreferences2().getBoolean("pref_device_flag", false)

    // First use and dates

    @JvmStatic
    fun isFirstTime(): Boolean = SettingsManager.isFirstTime()

    val isFirstTime: Boolean
        /**
         * Renamed so it does not clash with the function isFirstTime().
         */
        @JvmName("isFirstTimeValue") get() = SettingsManager.isFirstTime()

    @JvmStatic
    fun isFirstTimeApp(): Boolean = SettingsManager.isFirstTimeApp()

    val isFirstTimeApp: Boolean
        /**
         * Renamed so it does not clash with the function isFirstTimeApp().
         */
        @JvmName("isFirstTimeAppValue") get() = SettingsManager.isFirstTimeApp()

    fun setFirstTimeApp(firstTimeApp: Boolean) = SettingsManager.setFirstTimeApp(firstTimeApp)

    /** The first-swipe card is shown until the user has swiped a quote once. */
    fun isFirstSwipe(): Boolean = !SettingsManager.quoteSwiped

    /**
     * Writing true here makes isFirstSwipe() return false from then on; writing false makes the
     * card show again.
     */
    fun setQuoteSwiped(value: Boolean) {
        SettingsManager.quoteSwiped = value
    }

    fun getAccessDate(): Date? = SettingsManager.getAccessDate()

    /**
     * Returns the same Date as getAccessDate(); the rename avoids a clash with it.
     */
    val accessDate: Date?
        @JvmName("accessDateValue") get() = SettingsManager.getAccessDate()

    fun getAppAccessDate(): String? = SettingsManager.getAppAccessDate()

    /**
     * This is a String, unlike accessDate, which is a Date; the two read different SettingsManager
     * getters.
     */
    val appAccessDate: String?
        @JvmName("appAccessDateValue") get() = SettingsManager.getAppAccessDate()

    fun setDateAccessApp(dateOpen: String?) = SettingsManager.setDateAccessApp(dateOpen)

    @JvmStatic
    fun getOpenDate(): String? = SettingsManager.getOpenDate()

    fun setDateOpen(dateOpen: String?) = SettingsManager.setDateOpen(dateOpen)

    fun getDaysSinceAccess(): Int = SettingsManager.getDaysSinceAccess()

    val daysSinceAccess: Int
        /**
         * Renamed so it does not clash with getDaysSinceAccess().
         */
        @JvmName("daysSinceAccessValue") get() = SettingsManager.getDaysSinceAccess()

    fun getDateAccessThemes(): String? = SettingsManager.getDateAccessThemes()

    fun setDateAccessThemes(dateOpen: String?) = SettingsManager.setDateAccessThemes(dateOpen)

    fun getDateAccessCategories(): String? = SettingsManager.getDateAccessCategories()

    fun setDateAccessCategories(dateOpen: String?) = SettingsManager.setDateAccessCategories(dateOpen)

    var categoriesLastUpdate: String?
        get() = SettingsManager.getCategoriesLastUpdate()
        set(value) = SettingsManager.setCategoriesLastUpdate(value)

    fun getDaysSinceLastGamesVisit(): Int = SettingsManager.getDaysSinceLastGamesVisit()

    fun setLastAppInteraction(date: Date?) = SettingsManager.setLastAppInteraction(date)

    fun setReminderFirstOfDay(date: Date?) = SettingsManager.setReminderFirstOfDay(date)

    var verseOfTheDayShownDay: String?
        get() = SettingsManager.getVerseOfTheDayShownDay()
        set(value) = SettingsManager.setVerseOfTheDayShownDay(value)

    // Counters

    @JvmStatic
    fun getQuotesRead(): Int = SettingsManager.getQuotesRead()

    @JvmStatic
    fun setQuotesRead(quotesRead: Int) = SettingsManager.setQuotesRead(quotesRead)

    val quotesRead: Int
        /**
         * Renamed so it does not clash with getQuotesRead() above.
         */
        @JvmName("quotesReadValue") get() = SettingsManager.getQuotesRead()

    fun getQuotesShared(): Int = SettingsManager.getQuotesShared()

    var quotesShared: Int
        /**
         * The getter and setter share one name, which is allowed because their parameters differ.
         * The default getter getQuotesShared() would clash with the function above.
         */
        @JvmName("quotesSharedValue") get() = SettingsManager.getQuotesShared()
        @JvmName("quotesSharedValue") set(value) = SettingsManager.setQuotesShared(value)

    fun getLastShareActionDate(): Long = SettingsManager.getLastShareActionDate()

    var lastShareActionDate: Long
        /**
         * Both accessors are renamed for the same reason as quotesShared; the function
         * getLastShareActionDate() keeps the default getter's name.
         */
        @JvmName("lastShareActionDateValue") get() = SettingsManager.getLastShareActionDate()
        @JvmName("lastShareActionDateValue") set(value) = SettingsManager.setLastShareActionDate(value)

    fun getLastFavoriteActionDate(): Long = SettingsManager.getLastFavoriteActionDate()

    fun getPaywallsViewedCount(): Int = SettingsManager.getPaywallsViewedCount()

    fun setPaywallsViewedCount(newValue: Int) = SettingsManager.setPaywallsViewedCount(newValue)

    val paywallsViewedCount: Int
        /**
         * A read-only property, so only the getter needs renaming. Writes go through
         * setPaywallsViewedCount.
         */
        @JvmName("paywallsViewedCountValue") get() = SettingsManager.getPaywallsViewedCount()

    fun getHomeScreenCount(): Int = SettingsManager.getHomeScreenCountCreated()

    fun getThemesScreenCount(): Int = SettingsManager.getThemesScreenCountCreated()

    fun getSavedInCollections(): Int = SettingsManager.savedInCollections

    fun isQuizTooltipViewed(): Boolean = SettingsManager.isQuizTooltipViewed

    fun isMilestoneFired(milestone: Int): Boolean = SettingsManager.isMilestoneFired(milestone)

    fun markMilestoneFired(milestone: Int) = SettingsManager.markMilestoneFired(milestone)

    fun getFavoritesInFeedReadCount(): Int = SettingsManager.getFavoritesInFeedReadCount()

    fun getFavoritesInFeedEnabled(): Boolean = SettingsManager.isFavoritesInFeedEnabled()

    // Ads

    fun getAdsConfig(): FirebaseAdsJson = SettingsManager.getAdsConfig()

    val adsConfig: FirebaseAdsJson
        /**
         * Renamed so it does not clash with the function getAdsConfig().
         */
        @JvmName("adsConfigValue") get() = SettingsManager.getAdsConfig()

    fun isAdsAllowed(): Boolean = SettingsManager.isAdsAllowed()

    var quotesReadSinceAd: Int
        /**
         * The setter is renamed because its default name, setQuotesReadSinceAd(int), is declared
         * below as a function. The getter is renamed to match.
         */
        @JvmName("quotesReadSinceAdValue") get() = SettingsManager.getQuotesReadSinceAd()
        @JvmName("quotesReadSinceAdValue") set(value) = SettingsManager.setQuotesReadSinceAd(value)

    /**
     * Does the same write as assigning quotesReadSinceAd.
     */
    fun setQuotesReadSinceAd(value: Int) = SettingsManager.setQuotesReadSinceAd(value)

    val actionsTriggeredSinceAd: Int
        /**
         * Only a getter exists as a property; writes go through setActionsTriggeredSinceAd.
         */
        @JvmName("actionsTriggeredSinceAdValue") get() = SettingsManager.getActionsTriggeredSinceAd()

    fun setActionsTriggeredSinceAd(newValue: Int) = SettingsManager.setActionsTriggeredSinceAd(newValue)

    val savedImagesSinceAd: Int
        get() = SettingsManager.getSavedImagesSinceAd()

    var themesCategoriesSelectedSinceAd: Int
        get() = SettingsManager.getThemesCategoriesSelectedSinceAd()
        set(value) = SettingsManager.setThemesCategoriesSelectedSinceAd(value)

    var adShowedLastSeconds: Boolean
        get() = SettingsManager.isAdShowedLastSeconds()
        set(value) = SettingsManager.setAdShowedLastSeconds(value)

    /**
     * Last-show times are kept per identifier, so each cross promotion is tracked on its own.
     */
    fun getCrossPromotionLastShow(identifier: String): Long =
        SettingsManager.getCrossPromotionLastShow(identifier)

    fun setCrossPromotionLastShow(identifier: String, timestamp: Long) =
        SettingsManager.setCrossPromotionLastShow(identifier, timestamp)

    val dateSaleCascadeShown: String?
        @JvmName("dateSaleCascadeShownValue") get() = SettingsManager.getDateSaleCascadeShown()

    fun setDateSaleCascadeShown(date: String?) = SettingsManager.setDateSaleCascadeShown(date)

    fun getLastSaleReminderShown(): Date? = SettingsManager.getLastSaleReminderShown()

    fun setLastSaleReminderShown(date: Date?) = SettingsManager.setLastSaleReminderShown(date)

    fun getAbPopulation(): Int = SettingsManager.getAbPopulation()

    // Rating

    fun getNewRateShown(): String? = SettingsManager.getNewRateShown()

    fun setNewRateShown(date: String?) = SettingsManager.setNewRateShown(date)

    fun isRateDownShown(): Boolean = SettingsManager.isRateDownShown()

    fun markRateDown() = SettingsManager.markRateDown()

    // Consent

    fun isTrackingConsentGranted(): Boolean = SettingsManager.isTrackingConsentGranted()

    fun setTrackingConsentGranted(value: Boolean) = SettingsManager.setTrackingConsentGranted(value)

    val isMarketingGranted: Boolean
        get() = SettingsManager.isMarketingGranted()

    fun isUnderAge(): Boolean = SettingsManager.isUnderAge()

    fun isTiktokRegistrationSent(): Boolean = SettingsManager.isTiktokRegistrationSent()

    fun setTiktokRegistrationSent(value: Boolean) = SettingsManager.setTiktokRegistrationSent(value)

    // Identity

    fun getUniqueUserId(): String? = SettingsManager.getUniqueUserId()

    fun getPushToken(): String? = SettingsManager.getPushToken()

    fun getMixpanelDistinctId(): String = SettingsManager.mixpanelDistinctId

    val mixpanelDistinctId: String
        @JvmName("mixpanelDistinctIdValue") get() = SettingsManager.mixpanelDistinctId

    // Tags

    fun getTags(): List<Tag> = SettingsManager.getTags()

    val tags: List<Tag>
        @JvmName("tagsValue") get() = SettingsManager.getTags()

    fun saveTags(tags: List<Tag>) = SettingsManager.saveTags(tags)

    // Notifications and hints

    var isDay3SharePushShown: Boolean
        /**
         * A Kotlin "is" property would compile to isDay3SharePushShown() and
         * setDay3SharePushShown(boolean); both names get a Value suffix here.
         */
        @JvmName("isDay3SharePushShownValue") get() = SettingsManager.isDay3SharePushShown()
        @JvmName("setDay3SharePushShownValue") set(value) = SettingsManager.setDay3SharePushShown(value)

    var isPromoteWidgetsNotificationViewed: Boolean
        /**
         * Renamed in the same way as isDay3SharePushShown: the getter keeps the "is" prefix and
         * the setter uses "set", each with a Value suffix.
         */
        @JvmName("isPromoteWidgetsNotificationViewedValue") get() = SettingsManager.isPromoteWidgetsNotificationViewed()
        @JvmName("setPromoteWidgetsNotificationViewedValue") set(value) =
            SettingsManager.setPromoteWidgetsNotificationViewed(value)

    fun isShareDragHintDismissed(): Boolean = SettingsManager.isShareDragHintDismissed()

    fun setShareDragHintDismissed(value: Boolean) = SettingsManager.setShareDragHintDismissed(value)

    fun getShareDragHintSessions(): Int = SettingsManager.getShareDragHintSessions()

    fun setShareDragHintSessions(value: Int) = SettingsManager.setShareDragHintSessions(value)

    // Watermark

    fun isWatermarkEnabled(): Boolean = SettingsManager.isWatermarkEnabled()

    val isWatermarkEnabled: Boolean
        /**
         * Renamed so it does not clash with the function isWatermarkEnabled().
         */
        @JvmName("isWatermarkEnabledValue") get() = SettingsManager.isWatermarkEnabled()

    // Sounds and voices

    var selectedBackgroundSound: String
        get() = SettingsManager.selectedBackgroundSound
        set(value) {
            // The value is assigned to SettingsManager's property, so any logic in that property's
            // setter runs as well.
            SettingsManager.selectedBackgroundSound = value
        }

    fun getThemeSoundVolume(): Float = SettingsManager.themeSoundVolume

    var themeSoundVolume: Float
        /**
         * The getter and setter share one name, which is allowed because their parameters differ.
         * The getter is renamed so it does not clash with getThemeSoundVolume() above.
         */
        @JvmName("themeSoundVolumeValue") get() = SettingsManager.themeSoundVolume
        @JvmName("themeSoundVolumeValue") set(value) {
            SettingsManager.themeSoundVolume = value
        }

    val quoteSoundVolume: Float
        get() = SettingsManager.quoteSoundVolume

    val backgroundSoundVolume: Float
        get() = SettingsManager.backgroundSoundVolume

    val deviceSoundVolume: Float
        get() = SettingsManager.deviceSoundVolume

    /**
     * Reads SettingsManager's practice-sound flag; this object has no setter for it.
     */
    fun isPracticeSound(): Boolean = SettingsManager.isPracticeSound

    fun getSelectedAiVoice(): String = SettingsManager.selectedAiVoice
}
