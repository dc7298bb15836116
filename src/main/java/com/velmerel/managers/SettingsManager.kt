/*
 * Stores the app's user settings, counters, flags and timestamps in one SharedPreferences store,
 * which it reaches through the context passed to initialize. Most values come as static getter and
 * setter pairs, and many also have Kotlin property forms whose JVM accessors are renamed, so Java
 * and Kotlin callers read the same keys. In memory the object keeps only the context and a premium
 * StateFlow; every other value is read from or written to prefs() on each call. initialize must
 * run before any other member, because prefs() needs the context. A few members do more than plain
 * key access: they decode JSON (tags, the remote ads config), parse packed "a#b" strings, or
 * compute premium status from several sources.
 */
package com.velmerel.managers

import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.billing.RemainingSubscriptionState
import app.profile2.GenderRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.FirebaseAdsJson
import com.velmerel.model.FirebaseGroupAd
import com.velmerel.model.Tag
import java.util.Date
import app.json.SerializationConfig
import app.json.getDefaultGson
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import retention.state.DateInterval
import app.quote.model.ThemeSelection
import app.themes2.DefaultTheme
import app.model.isRandomOrPremium
import app.utils.DateUtils
import app.utils.MediaSaver
import app.utils.getAppPreferences2
import app.utils.isDarkMode as isDarkModeOf
import app.utils.logDebug
import app.utils.logFailure
import app.utils.todayDate
import whatsnew.WhatsNewType

object SettingsManager {


    /**
     * The notNull delegate throws IllegalStateException if this is read before initialize assigns
     * it, and every prefs() call reads it. The getter is renamed contextValue so its JVM name does
     * not clash with the explicit getContext() below.
     */
    @JvmStatic
    var context: Context by Delegates.notNull()
        @JvmName("contextValue") get

    @JvmStatic
    fun getContext(): Context = context

    /**
     * Created lazily with false as its value. initialize then sets the real premium state, and
     * after that only refreshPremiumFlow updates it, so collectors see changes only when some code
     * path calls that method.
     */
    private val premiumFlow: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    /**
     * The preferences are fetched again on every call through the getAppPreferences2 extension
     * rather than held in a field, so each read goes through the current context.
     */
    private fun prefs(): SharedPreferences {
        return context.getAppPreferences2()
    }

    @JvmStatic
    fun initialize(context: Context) {
        // The context must be assigned first because isPremium, on the next line, reads
        // preferences through prefs().
        this.context = context
        // Seeds the flow from the stored premium sources so early collectors do not see the lazy
        // false default.
        premiumFlow.value = isPremium()
    }

    @JvmStatic
    fun setQuotesRead(quotesRead: Int) {
        // Overwrites the stored total with the count the caller passes; this method does not
        // increment anything.
        prefs().edit {
            putInt("pref_numbeR_quotes_readcom.hrd.facts", quotesRead)
        }
    }

    @JvmStatic
    fun getQuotesRead(): Int {
        return prefs().getInt("pref_numbeR_quotes_readcom.hrd.facts", 0)
    }

    /**
     * Returns the tags stored as JSON. A missing key and unparseable JSON both give an empty list,
     * never null, and a parse failure is also reported to Crashlytics.
     */
    @JvmStatic
    fun getTags(): List<Tag> {
        val tagsString: String? =
            prefs().getString("pref_tagscom.hrd.facts", null)

        // A parameterized TypeToken is needed because generic type arguments are erased at
        // runtime; without it Gson could not know that the list elements are Tag objects.
        val type = TypeToken.getParameterized(List::class.java, Tag::class.java).type

        // Gson returns null for a null input string, so an absent key is not an exception here; it
        // becomes null and then an empty list through the elvis below.
        val tagsResult = runCatching {
            Gson().fromJson<List<Tag>>(tagsString, type)
        }

        tagsResult.exceptionOrNull()?.let {
            FirebaseCrashlytics.getInstance().recordException(it)
        }

        // A successful parse is copied into a mutable list, and a failed one gives null; both
        // cases end in the same fallback.
        val tags: MutableList<Tag>? = if (tagsResult.isSuccess) {
            tagsResult.getOrNull()?.toMutableList()
        } else {
            null
        }

        return tags ?: emptyList()
    }

    @JvmStatic
    fun getSubscriptionStatus(): String? {
        // When no status has been stored this returns "free"; it returns null only if a caller
        // passed null, because putting null removes the key.
        return prefs().getString("subscription_status_com.velmerel.facts", "free")
    }

    /**
     * Serializes with the shared default Gson rather than a fresh instance. The list is written
     * only if serialization succeeds, so a failure leaves the earlier tags stored.
     */
    @JvmStatic
    fun saveTags(tags: List<Tag>) {
        val tagsResult = runCatching { getDefaultGson().toJson(tags) }
        if (tagsResult.isSuccess) {
            val tagsJson = tagsResult.getOrNull()
            prefs().edit {
                putString("pref_tagscom.hrd.facts", tagsJson)
            }
        }
        // The feed reload runs only after a successful write, so FeedManager reads the new tags
        // from preferences.
        if (tagsResult.isSuccess) {
            FeedManager.reloadIfQuotesChanged()
        }
        // A serialization failure is passed to logFailure and not rethrown, so callers never see
        // the exception.
        tagsResult.logFailure()
    }

    @JvmStatic
    fun setSubscriptionStatus(value: String?) {
        prefs().edit {
            putString("subscription_status_com.velmerel.facts", value)
        }
    }

    @JvmStatic
    fun getSubscriptionAutorenewalStatus(): String? {
        // Defaults to "none" when no autorenewal status has been stored.
        return prefs().getString("subscription_autorenewal_status_com.velmerel.facts", "none")
    }

    @JvmStatic
    fun setSubscriptionAutorenewalStatus(value: String?) {
        prefs().edit {
            putString("subscription_autorenewal_status_com.velmerel.facts", value)
        }
    }

    @JvmStatic
    fun setLanguage(language: String) {
        prefs().edit {
            putString("pref_languagecom.hrd.facts", language)
        }
    }

    /**
     * The accessors are renamed because a property named language would otherwise compile to
     * getLanguage() and setLanguage(), which clash with the explicit functions of the same JVM
     * signature.
     */
    var language: String
        @JvmName("languageValue") get() = getLanguage()
        @JvmName("languageAssign") set(value) = setLanguage(value)

    @JvmStatic
    fun getLanguage(): String {
        // The elvis only turns the platform's nullable return into a non-null String; in practice
        // the default already covers an absent key.
        return prefs().getString("pref_languagecom.hrd.facts", "en") ?: "en"
    }

    /**
     * Reads the earlier value before writing, so the comparison below sees the old flag rather
     * than the one just stored.
     */
    @JvmStatic
    fun setDarkMode(isDarkMode: Boolean) {
        val previousDarkMode = prefs().getBoolean("pref_dark_modecom.hrd.facts", false)
        prefs().edit {
            putBoolean("pref_dark_modecom.hrd.facts", isDarkMode)
        }

        // The widgets are redrawn only when the flag actually flips; setting the same value twice
        // triggers no widget work.
        if (previousDarkMode != isDarkMode) {
            // Widget errors are logged and swallowed so that a failure to redraw widgets cannot
            // stop the dark-mode setting from being saved.
            runCatching { WidgetManager.updateQuizWidgets(AppContextHolder.getContext()) }.logFailure()
        }
    }

    @JvmStatic
    fun isDarkMode(): Boolean {
        // Returns the stored choice, false by default, and not the system theme; setModeSelected
        // is what turns "follow system" into a stored value here.
        val isDarkMode = prefs().getBoolean("pref_dark_modecom.hrd.facts", false)
        return isDarkMode
    }

    @JvmStatic
    fun setPushToken(token: String?) {
        prefs().edit {
            putString("push_tokencom.hrd.facts", token)
        }
    }

    @JvmStatic
    fun getPushToken(): String? {
        return prefs().getString("push_tokencom.hrd.facts", null)
    }

    @JvmStatic
    fun setCrossPromotionLastShow(identifier: String, timestamp: Long) {
        prefs().edit {
            // Each identifier gets its own key, so promotions are tracked independently. An
            // identifier "x" maps to "cross_promotion_last_show_com.velmerel.facts_x".
            putLong("cross_promotion_last_show_com.velmerel.facts_" + identifier, timestamp)
        }
    }

    @JvmStatic
    fun getCrossPromotionLastShow(identifier: String): Long {
        // Returns 0 for an identifier that has never been recorded, so callers see "never shown"
        // as the earliest possible timestamp.
        return prefs().getLong("cross_promotion_last_show_com.velmerel.facts_" + identifier, 0L)
    }

    @JvmStatic
    fun getUniqueUserId(): String? {
        // Null until setUniqueUserId stores a value; this getter generates nothing.
        return prefs().getString("pref_unique_user_idcom.hrd.facts", null)
    }

    @JvmStatic
    fun setUniqueUserId(id: String?) {
        prefs().edit {
            putString("pref_unique_user_idcom.hrd.facts", id)
        }
    }

    @JvmStatic
    fun getQuotesShared(): Int {
        return prefs().getInt("pref_number_quotes_sharedcom.hrd.facts", 0)
    }

    @JvmStatic
    fun setQuotesShared(quotesShared: Int) {
        // The log says the count increased, but the method simply stores whatever count it is
        // given.
        logDebug("SettingsManager", "Increased share count")
        prefs().edit {
            putInt("pref_number_quotes_sharedcom.hrd.facts", quotesShared)
        }
    }

    /**
     * Counts down from the stored value and never below zero. From the default 28 the first call
     * stores 27; at 1 it stores 0, and once at 0 it keeps storing 0 because -1 is clamped.
     */
    @JvmStatic
    fun decrementQuotesBeforeAds() {
        val quotesBeforeAds = getQuotesBeforeAds() - 1
        prefs().edit {
            putInt(
                "pref_quotes_before_adscom.hrd.facts",
                if (quotesBeforeAds <= 0) 0 else quotesBeforeAds
            )
        }
    }

    @JvmStatic
    fun getQuotesBeforeAds(): Int {
        // When the key is absent the countdown starts from this default, so a fresh install reads
        // 28 until the first decrement writes a value.
        val defaultQuotesBeforeAds = 28
        return prefs().getInt("pref_quotes_before_adscom.hrd.facts", defaultQuotesBeforeAds)
    }

    @JvmStatic
    fun setBillingIssue(value: String?) {
        prefs().edit {
            putString("billing_issue_com.velmerel.facts", value)
        }
    }

    @JvmStatic
    fun getBillingIssue(): String? {
        // Null means no billing issue has been recorded.
        return prefs().getString("billing_issue_com.velmerel.facts", null)
    }

    @JvmStatic
    fun setBillingIssueState(value: String?) {
        prefs().edit {
            putString("billing_issue_state_com.velmerel.facts", value)
        }
    }

    @JvmStatic
    fun getBillingIssueState(): String? {
        return prefs().getString("billing_issue_state_com.velmerel.facts", null)
    }

    @JvmStatic
    fun setBillingGracePeriodEndDate(gracePeriodEndDate: String?) {
        prefs().edit {
            putString("billing_grace_period_end_date_com.velmerel.facts", gracePeriodEndDate)
        }
    }

    @JvmStatic
    fun getBillingGracePeriodEndDate(): String? {
        return prefs().getString("billing_grace_period_end_date_com.velmerel.facts", null)
    }

    @JvmStatic
    fun getBillingIssueShowDate(): String {
        // The !! cannot throw for an absent key because a default is supplied, and putting a null
        // string would remove the key, so the default applies again. The fallback is a fixed date
        // string in dd-MM-yyyy layout.
        val date: String =
            prefs().getString("billing_issue_show_datecom.hrd.facts", "01-01-2000")!!
        return date
    }

    @JvmStatic
    fun setBillingIssueShowDateToday() {
        prefs().edit {
            // The stored text comes from todayDate, so comparisons against it must use that
            // helper's format.
            putString("billing_issue_show_datecom.hrd.facts", todayDate())
        }
    }

    @JvmStatic
    fun setBillingRecoverySuccess(value: Boolean) {
        prefs().edit {
            putBoolean("billing_recovery_success_com.velmerel.facts", value)
        }
    }

    @JvmStatic
    fun isBillingRecoverySuccess(): Boolean {
        // False until a recovery success is recorded.
        return prefs().getBoolean("billing_recovery_success_com.velmerel.facts", false)
    }

    @JvmStatic
    fun isFirstTime(): Boolean {
        // Defaults to true, so an install counts as first-time until setFirstTime(false) is
        // called. This key is separate from the one isFirstTimeApp reads.
        return prefs().getBoolean("pref_first_time_com.velmerel.facts", true)
    }

    @JvmStatic
    fun setFirstTime(firstTime: Boolean) {
        prefs().edit {
            putBoolean("pref_first_time_com.velmerel.facts", firstTime)
        }
    }

    @JvmStatic
    fun isRateDownShown(): Boolean {
        // The flag only ever becomes true through markRateDown; clearing it is not offered here.
        return prefs().getBoolean("pref_rate_down_com.velmerel.facts", false)
    }

    @JvmStatic
    fun markRateDown() {
        prefs().edit {
            putBoolean("pref_rate_down_com.velmerel.facts", true)
        }
    }

    /**
     * Creates the id lazily. The first read of an absent key generates one with
     * MediaSaver.generateId and stores it, and later reads return the stored value, so the id
     * stays stable for the install unless setMixpanelDistinctId replaces it.
     */
    @get:JvmName("mixpanelDistinctIdValue") val mixpanelDistinctId: String
        get() {
            var id = prefs().getString("pref_mixpanel_distinct_id_namecom.hrd.facts", null)
            if (id == null) {
                id = MediaSaver.generateId()
                // Persisting the new id at once is what keeps later reads from generating a
                // different one.
                setMixpanelDistinctId(id)
            }
            return id
        }

    @JvmStatic
    fun setMixpanelDistinctId(id: String?) {
        prefs().edit {
            putString("pref_mixpanel_distinct_id_namecom.hrd.facts", id)
        }
    }

    @JvmStatic
    fun isFirstTimeApp(): Boolean {
        // This key has its own default of true and is independent of isFirstTime.
        val firstTime =
            prefs().getBoolean("first_time_appcom.hrd.facts", true)
        return firstTime
    }

    @JvmStatic
    fun setFirstTimeApp(firstTimeApp: Boolean) {
        prefs().edit {
            putBoolean("first_time_appcom.hrd.facts", firstTimeApp)
        }
    }

    @JvmStatic
    fun getDateAccessThemes(): String? {
        // Null until setDateAccessThemes has stored a value.
        val date = prefs().getString("pref_date_access_themescom.hrd.facts", null)
        return date
    }

    @JvmStatic
    fun setDateAccessThemes(dateOpen: String?) {
        prefs().edit {
            putString("pref_date_access_themescom.hrd.facts", dateOpen)
        }
    }

    @JvmStatic
    fun getDateAccessCategories(): String? {
        val date = prefs().getString("pref_date_access_categoriescom.hrd.facts", null)
        return date
    }

    @JvmStatic
    fun setCategoriesLastUpdate(lastUpdate: String?) {
        prefs().edit {
            putString("categories_last_update_com.velmerel.facts", lastUpdate)
        }
    }

    @JvmStatic
    fun getCategoriesLastUpdate(): String? {
        // Null until setCategoriesLastUpdate stores a value; the text is kept exactly as given.
        val lastUpdate =
            prefs().getString("categories_last_update_com.velmerel.facts", null)
        return lastUpdate
    }

    @JvmStatic
    fun setDateAccessCategories(dateOpen: String?) {
        prefs().edit {
            putString("pref_date_access_categoriescom.hrd.facts", dateOpen)
        }
    }

    /**
     * Parses the stored app access date with the "yyyyMMdd" pattern, trying the app's locales.
     * With no stored date it returns the current moment rather than null.
     */
    @JvmStatic
    fun getAccessDate(): Date? {
        val accessDate = getAppAccessDate() ?: return Date()
        val locales = LanguageManager.getLocales()
        // Any null result comes from the parse helper; the branch above never returns null.
        return DateUtils.parseDateInLocales(accessDate, "yyyyMMdd", locales)
    }

    @JvmStatic
    fun getAppAccessDate(): String? {
        // The raw "yyyyMMdd" text that getAccessDate parses; null before the first
        // setDateAccessApp.
        val date = prefs().getString("pref_date_access_appcom.hrd.facts", null)
        return date
    }

    @JvmStatic
    fun setDateAccessApp(dateOpen: String?) {
        prefs().edit {
            putString("pref_date_access_appcom.hrd.facts", dateOpen)
        }
    }

    @JvmStatic
    fun getOpenDate(): String? {
        // The raw stored open date; null until setDateOpen has been called.
        val date = prefs().getString("pref_date_opencom.hrd.facts", null)
        return date
    }

    @JvmStatic
    fun setDateOpen(dateOpen: String?) {
        prefs().edit {
            putString("pref_date_opencom.hrd.facts", dateOpen)
        }
    }

    /**
     * Whole days from the stored access date to now, or -1 when getAccessDate gives null. With no
     * stored date, getAccessDate returns now, so this compares now with now.
     */
    @JvmStatic
    fun getDaysSinceAccess(): Int {
        val date = getAccessDate()
        return date?.let {
            val diff = DateUtils.daysBetween(it, Date())
            diff
        } ?: -1
    }

    @JvmStatic
    fun setWatermarkEnabled(enabled: Boolean) {
        prefs().edit {
            putBoolean("watermark_com.velmerel.facts", enabled)
        }
    }

    @JvmStatic
    fun isWatermarkEnabled(): Boolean {
        // The watermark is on by default; resetPremiumState turns it back on.
        return prefs().getBoolean("watermark_com.velmerel.facts", true)
    }

    /**
     * This and the other since-ad and screen counters below are plain stored integers that start
     * at 0. Incrementing and resetting them is left to callers.
     */
    @JvmStatic
    fun getThemesCategoriesSelectedSinceAd(): Int {
        return prefs().getInt("themes_categories_selected_since_ad", 0)
    }

    @JvmStatic
    fun setThemesCategoriesSelectedSinceAd(newValue: Int) {
        prefs().edit {
            putInt("themes_categories_selected_since_ad", newValue)
        }
    }

    @JvmStatic
    fun getSavedImagesSinceAd(): Int {
        return prefs().getInt("saved_images_since_ad", 0)
    }

    @JvmStatic
    fun setSavedImagesSinceAd(newValue: Int) {
        prefs().edit {
            putInt("saved_images_since_ad", newValue)
        }
    }

    @JvmStatic
    fun getActionsTriggeredSinceAd(): Int {
        return prefs().getInt("actions_triggered_since_ad", 0)
    }

    @JvmStatic
    fun setActionsTriggeredSinceAd(newValue: Int) {
        prefs().edit {
            putInt("actions_triggered_since_ad", newValue)
        }
    }

    @JvmStatic
    fun getHomeScreenCountCreated(): Int {
        return prefs().getInt("home_screen_count_created", 0)
    }

    @JvmStatic
    fun setHomeScreenCountCreated(newValue: Int) {
        prefs().edit {
            putInt("home_screen_count_created", newValue)
        }
    }

    @JvmStatic
    fun getThemesScreenCountCreated(): Int {
        return prefs().getInt("themes_screen_count_created", 0)
    }

    @JvmStatic
    fun setThemesScreenCountCreated(newValue: Int) {
        prefs().edit {
            putInt("themes_screen_count_created", newValue)
        }
    }

    @JvmStatic
    fun getPaywallsViewedCount(): Int {
        return prefs().getInt("paywalls_viewed_count", 0)
    }

    @JvmStatic
    fun setPaywallsViewedCount(newValue: Int) {
        prefs().edit {
            putInt("paywalls_viewed_count", newValue)
        }
    }

    @JvmStatic
    fun setQuotesReadSinceAd(quotesReadSinceAd: Int) {
        prefs().edit {
            putInt("quotes_read_since_ad", quotesReadSinceAd)
        }
    }

    @JvmStatic
    fun getQuotesReadSinceAd(): Int {
        return prefs().getInt("quotes_read_since_ad", 0)
    }

    /**
     * The flag is stored and survives restarts; nothing in this object clears it over time.
     */
    @JvmStatic
    fun setAdShowedLastSeconds(adShowedLastSeconds: Boolean) {
        prefs().edit {
            putBoolean("ad_showed_last_seconds", adShowedLastSeconds)
        }
    }

    @JvmStatic
    fun isAdShowedLastSeconds(): Boolean {
        // Defaults to false when the flag has never been written.
        return prefs().getBoolean("ad_showed_last_seconds", false)
    }

    /**
     * Packs both dates into one string as epoch milliseconds joined by "#". For example, first
     * seen at 1000 ms and last seen at 2000 ms is stored as "1000#2000".
     */
    @JvmStatic
    fun setVolumeAlertShowDates(dateIntervalState: DateInterval) {
        val dateIntervalStr =
            "${dateIntervalState.firstSeen.time}#${dateIntervalState.lastSeen.time}"
        prefs().edit {
            putString("volume_alert_show_date_com.velmerel.facts", dateIntervalStr)
        }
    }

    @JvmStatic
    fun getVolumeAlertShowDates(): DateInterval? {
        val dateIntervalStr =
            prefs().getString("volume_alert_show_date_com.velmerel.facts", null)
        // A missing key or a string without "#" gives null instead of a partial interval.
        if (dateIntervalStr?.contains("#") == true) {
            // Each part becomes a Date from its millisecond value; the first and last parts form
            // the interval, so "1000#2000" gives Date(1000) and Date(2000).
            val dates = dateIntervalStr.split("#").map { Date(it.toLong()) }
            return DateInterval(dates.first(), dates.last())
        }
        return null
    }

    @JvmStatic
    fun setSubscriptionEndReminderEnabled(enabled: Boolean) {
        prefs().edit {
            putBoolean("pref_subscription_end_reminder_enabled", enabled)
        }
    }

    @JvmStatic
    fun isSubscriptionEndReminderEnabled(): Boolean {
        // Off by default.
        return prefs().getBoolean("pref_subscription_end_reminder_enabled", false)
    }

    /**
     * Another name for canShowAds, so both return the same result.
     */
    @JvmStatic
    fun isAdsAllowed(): Boolean = canShowAds()

    @JvmStatic
    fun getDateSaleCascadeShown(): String? {
        // Null means the sale cascade has not been recorded as shown.
        return prefs().getString("date_sale_cascade_showed", null)
    }

    @JvmStatic
    fun setDateSaleCascadeShown(date: String?) {
        prefs().edit {
            putString("date_sale_cascade_showed", date)
        }
    }

    @JvmStatic
    fun getNewRateShown(): String? {
        // isRateShowed treats any stored value as "shown", so storing null here clears that state.
        return prefs().getString("pref_new_rate_showed", null)
    }

    @JvmStatic
    fun setNewRateShown(date: String?) {
        prefs().edit {
            putString("pref_new_rate_showed", date)
        }
    }

    @JvmStatic
    fun isDay3SharePushShown(): Boolean {
        // Defaults to false.
        return prefs().getBoolean("day3_share_push_shown", false)
    }

    @JvmStatic
    fun setDay3SharePushShown(value: Boolean) {
        prefs().edit {
            putBoolean("day3_share_push_shown", value)
        }
    }

    /**
     * The stored integer is compared with the same constant that markNewCategoriesAlertShown
     * writes. An absent key reads as 0, which is below it, and any stored value at or above it
     * counts as shown.
     */
    @JvmStatic
    fun isNewCategoriesAlertShown(): Boolean {
        return prefs().getInt("pref_new_categories_alert_showed", 0) >= 1000752
    }

    /**
     * Writes exactly the threshold that isNewCategoriesAlertShown checks, so the alert reads as
     * shown right after this call.
     */
    @JvmStatic
    fun markNewCategoriesAlertShown() {
        prefs().edit {
            putInt("pref_new_categories_alert_showed", 1000752)
        }
    }

    @JvmStatic
    fun getLastFavoriteActionDate(): Long {
        // Returns 0 when no favorite action has been recorded.
        return prefs().getLong("last_favorite_action_date", 0L)
    }

    @JvmStatic
    fun setLastFavoriteActionDate(timestamp: Long) {
        prefs().edit { putLong("last_favorite_action_date", timestamp) }
    }

    @JvmStatic
    fun getLastShareActionDate(): Long {
        return prefs().getLong("last_share_action_date", 0L)
    }

    @JvmStatic
    fun setLastShareActionDate(timestamp: Long) {
        prefs().edit { putLong("last_share_action_date", timestamp) }
    }

    @JvmStatic
    fun setLastInfoIconInteractionTimestamp(timestamp: Long) {
        prefs().edit { putLong("last_info_icon_interaction_timestamp", timestamp) }
    }

    /**
     * A null date is ignored, so the earlier timestamp stays stored and nothing is cleared.
     */
    @JvmStatic
    fun setLastAppInteraction(date: Date?) {
        if (date != null) {
            prefs().edit { putLong("last_app_interaction", date.time) }
        }
    }

    /**
     * 0 is the "never" sentinel and is turned into null; a real timestamp is turned back into a
     * Date.
     */
    @JvmStatic
    fun getLastSaleReminderShown(): Date? {
        val time = prefs().getLong("last_sale_reminder_showed", 0L)
        return if (time == 0L) null else Date(time)
    }

    @JvmStatic
    fun setLastSaleReminderShown(date: Date?) {
        // A null date is stored as 0, so passing null makes the getter return null again, and the
        // round trip holds.
        prefs().edit { putLong("last_sale_reminder_showed", date?.time ?: 0L) }
    }

    @JvmStatic
    fun getWinbackReminderAt(): Long {
        // Epoch milliseconds as stored by the setter; 0 when unset.
        return prefs().getLong("winback_reminder_at", 0L)
    }

    @JvmStatic
    fun setWinbackReminderAt(timestamp: Long) {
        prefs().edit { putLong("winback_reminder_at", timestamp) }
    }

    @JvmStatic
    fun getTrialEndingReminderAt(): Long {
        // Same convention as winbackReminderAt: 0 when unset.
        return prefs().getLong("trial_ending_reminder_at", 0L)
    }

    @JvmStatic
    fun setTrialEndingReminderAt(timestamp: Long) {
        prefs().edit { putLong("trial_ending_reminder_at", timestamp) }
    }

    @JvmStatic
    fun setVerseOfTheDayShownDay(dayOfYear: String?) {
        // The value is stored as text in whatever form the caller gives; null removes the key.
        prefs().edit { putString("verse_of_the_day_shown_day", dayOfYear) }
    }

    @JvmStatic
    fun getVerseOfTheDayShownDay(): String? = prefs().getString("verse_of_the_day_shown_day", null)

    @JvmStatic
    fun setPromoteWidgetsNotificationViewed(value: Boolean) {
        // Written with an explicit edit().apply(), which has the same effect as the edit { }
        // helper used elsewhere, an in-memory update with an asynchronous write to disk.
        prefs().edit()
            .putBoolean("promote_widgets_notification_viewed", value)
            .apply()
    }

    @JvmStatic
    fun isPromoteWidgetsNotificationViewed(): Boolean {
        return prefs().getBoolean("promote_widgets_notification_viewed", false)
    }

    @JvmStatic
    fun setTooltipCategoriesViewed(value: Boolean) {
        // No getter for this key exists in this object.
        prefs().edit().putBoolean("tooltip_categories_viewed", value).apply()
    }

    @JvmStatic
    fun setCrownSaleBadgeShown(value: Boolean) {
        prefs().edit { putBoolean("crown_sale_badge_showncom.hrd.facts", value) }
    }

    @JvmStatic
    fun isCrownSaleBadgeShown(): Boolean {
        return prefs().getBoolean("crown_sale_badge_showncom.hrd.facts", false)
    }

    @JvmStatic
    fun getMonkeyMmpPendingBody(): String? {
        // Null when nothing is pending; markMonkeyMmpDone removes this key.
        return prefs().getString("pref_monkeymmp_pending_bodycom.hrd.facts", null)
    }

    @JvmStatic
    fun setMonkeyMmpPendingBody(value: String?) {
        prefs().edit { putString("pref_monkeymmp_pending_bodycom.hrd.facts", value) }
    }

    /**
     * Removing the pending body and setting the done flag happen in one edit, so they are applied
     * together and no reader sees one change without the other.
     */
    @JvmStatic
    fun markMonkeyMmpDone() {
        prefs().edit {
            remove("pref_monkeymmp_pending_bodycom.hrd.facts")
            putBoolean("pref_monkeymmp_donecom.hrd.facts", true)
        }
    }

    @JvmStatic
    fun isMonkeyMmpDone(): Boolean {
        return prefs().getBoolean("pref_monkeymmp_donecom.hrd.facts", false)
    }

    /**
     * Builds one key per milestone, with the number placed before the suffix. For example,
     * milestone 10 maps to "pref_read_milestone_fired_10com.velmerel.facts".
     */
    private fun milestoneFiredKey(milestone: Int): String {
        return "pref_read_milestone_fired_${milestone}com.velmerel.facts"
    }

    @JvmStatic
    fun isMilestoneFired(milestone: Int): Boolean {
        // Each milestone is tracked on its own, and any milestone never marked reads false.
        return prefs().getBoolean(milestoneFiredKey(milestone), false)
    }

    @JvmStatic
    fun markMilestoneFired(milestone: Int) {
        prefs().edit {
            putBoolean(milestoneFiredKey(milestone), true)
        }
    }

    /**
     * Uses the type's own key string directly as the preference key, so every WhatsNewType needs a
     * distinct key to be tracked separately.
     */
    @JvmStatic
    fun markWhatsNewShown(whatsNewType: WhatsNewType) {
        prefs().edit {
            putBoolean(whatsNewType.key, true)
        }
    }

    /**
     * Premium status from several sources. An environment override of Yes or No decides alone;
     * otherwise the stored purchase flag, the Supabase flag and an active sale are checked in that
     * order.
     */
    @JvmStatic
    fun isPremium(): Boolean {
        return when (EnvironmentManager.getEnvironmentState()) {
            TriState.Yes -> true
            TriState.No -> false
            // The || chain short-circuits, so the later sources are consulted only while the
            // earlier ones are false. For example, with the stored flag true, isPremiumSupabase
            // and isSaleActive are not called.
            TriState.Default -> {
                prefs().getBoolean("premium_com.velmerel.facts", false)
                        || isPremiumSupabase()
                        || PremiumIntents.isSaleActive()
            }
        }
    }

    /**
     * After the write it refreshes the flow, so collectors see the new combined status. Because
     * isPremium also reads other sources, setting false here does not force the flow to false.
     */
    @JvmStatic
    fun setPremium(premium: Boolean) {
        prefs().edit {
            putBoolean("premium_com.velmerel.facts", premium)
        }
        refreshPremiumFlow()
    }

    /**
     * Returns the mutable flow typed as StateFlow, so callers can observe it but have to go
     * through the setters to change it.
     */
    @JvmStatic
    fun getPremiumFlowState(): StateFlow<Boolean> {
        return premiumFlow
    }

    @JvmStatic
    fun refreshPremiumFlow() {
        // Recomputes the full premium status. Call it after any change to a source that isPremium
        // reads, such as the environment state or the sale state, because only the setters in this
        // object call it for you.
        premiumFlow.value = isPremium()
    }

    // Install attribution persisted state
    @JvmStatic
    fun getInstallAttributionEligible(): Boolean? {
        // A tri-state read. contains tells "never set", which returns null, apart from a stored
        // false, because getBoolean alone would report both as false.
        val prefs = prefs()
        return if (prefs.contains("pref_install_attribution_eligiblecom.hrd.facts")) {
            prefs.getBoolean("pref_install_attribution_eligiblecom.hrd.facts", false)
        } else {
            null
        }
    }

    /**
     * Passing null removes the key, which returns the getter to its "never set" null state.
     */
    @JvmStatic
    fun setInstallAttributionEligible(value: Boolean?) {
        prefs().edit {
            if (value == null) {
                remove("pref_install_attribution_eligiblecom.hrd.facts")
            } else {
                putBoolean("pref_install_attribution_eligiblecom.hrd.facts", value)
            }
        }
    }

    @JvmStatic
    fun getInstallAttributionFirstAttempt(): Long {
        // 0 means no first attempt has been recorded.
        return prefs().getLong("pref_install_attribution_first_attempt_atcom.hrd.facts", 0L)
    }

    @JvmStatic
    fun setInstallAttributionFirstAttempt(value: Long) {
        prefs().edit { putLong("pref_install_attribution_first_attempt_atcom.hrd.facts", value) }
    }

    @JvmStatic
    fun getInstallAttributionPendingRequest(): String? {
        // Null when no request is pending.
        return prefs().getString("pref_install_attribution_pending_requestcom.hrd.facts", null)
    }

    @JvmStatic
    fun setInstallAttributionPendingRequest(value: String?) {
        prefs().edit { putString("pref_install_attribution_pending_requestcom.hrd.facts", value) }
    }

    @JvmStatic
    fun isInstallAttributionResolved(): Boolean {
        return prefs().getBoolean("pref_install_attribution_resolvedcom.hrd.facts", false)
    }

    @JvmStatic
    fun setInstallAttributionResolved(value: Boolean) {
        prefs().edit { putBoolean("pref_install_attribution_resolvedcom.hrd.facts", value) }
    }

    /**
     * Reading this can write. The first call on a device stores a default based on whether an app
     * access date exists, and later calls just read the stored flag.
     */
    @JvmStatic
    fun isTrackingConsentGranted(): Boolean {
        val sharedPrefs = prefs()
        // Users who already opened the app before are treated as having granted consent
        if (!sharedPrefs.contains("pref_tracking_consent_granted_com.velmerel.facts")) {
            // A stored access date means setDateAccessApp has run before, which is the test behind
            // the consent default.
            val hasAccessed = getAppAccessDate() != null
            sharedPrefs.edit {
                putBoolean("pref_tracking_consent_granted_com.velmerel.facts", hasAccessed)
            }
        }
        return sharedPrefs.getBoolean("pref_tracking_consent_granted_com.velmerel.facts", false)
    }

    @JvmStatic
    fun setTrackingConsentGranted(value: Boolean) {
        prefs().edit {
            putBoolean("pref_tracking_consent_granted_com.velmerel.facts", value)
        }
    }

    /**
     * Marketing is granted by default, unlike tracking consent, which defaults from the
     * access-date check.
     */
    @JvmStatic
    fun isMarketingGranted(): Boolean =
        prefs().getBoolean("pref_marketing_granted_com.velmerel.facts", true)

    @JvmStatic
    fun setMarketingGranted(value: Boolean) {
        prefs().edit {
            putBoolean("pref_marketing_granted_com.velmerel.facts", value)
        }
    }

    @JvmStatic
    fun isTiktokRegistrationSent(): Boolean {
        // False until setTiktokRegistrationSent(true) is called.
        return prefs().getBoolean("pref_tiktok_registration_sentcom.hrd.facts", false)
    }

    @JvmStatic
    fun setTiktokRegistrationSent(value: Boolean) {
        prefs().edit {
            putBoolean("pref_tiktok_registration_sentcom.hrd.facts", value)
        }
    }

    @JvmStatic
    fun isUnderAge(): Boolean =
        prefs().getBoolean("pref_is_under_age_com.velmerel.facts", false)

    @JvmStatic
    fun setUnderAge(value: Boolean) {
        prefs().edit {
            putBoolean("pref_is_under_age_com.velmerel.facts", value)
        }
    }

    /**
     * All three must hold: tracking consent (which may write its default on the first call),
     * marketing permission, and not under age. The && chain stops at the first false.
     */
    @JvmStatic
    fun canShowAds(): Boolean {
        return isTrackingConsentGranted() && isMarketingGranted() && !isUnderAge()
    }

    /**
     * Epoch milliseconds, 0 when unset. Unlike the end date, setting this does not refresh the
     * premium flow.
     */
    var whitelistStartDate: Long
                          get() = prefs().getLong("pref_date_whitelist_start_datecom.hrd.facts", 0)
                               set(value) {
                                   prefs().edit {
                                       putLong("pref_date_whitelist_start_datecom.hrd.facts", value)
                                   }
                               }
    /**
     * Its setter refreshes the premium flow after writing, so observers recompute status whenever
     * the end date changes.
     */
    var whitelistEndDate: Long
                          get() = prefs().getLong("pref_date_whitelist_end_datecom.hrd.facts", 0)
                               set(value) {
                                   prefs().edit {
                                       putLong("pref_date_whitelist_end_datecom.hrd.facts", value)
                                   }
                                   refreshPremiumFlow()
                               }
    /**
     * 0 when unset; setting it triggers no other work.
     */
    var whitelistCheckDate: Long
                          get() = prefs().getLong("pref_date_whitelist_checkcom.hrd.facts", 0)
                               set(value) {
                                   prefs().edit {
                                       putLong("pref_date_whitelist_checkcom.hrd.facts", value)
                                   }
                               }
    /**
     * 999 is returned when no mode has been chosen; setModeSelected treats any value other than 0
     * or 1 as following the system theme.
     */
    @get:JvmName("modeSelectedValue") val modeSelected: Int
                          get() = prefs().getInt("pref_mode_selectedcom.hrd.facts", 999)
    /**
     * Stores the mode and then turns it into the dark-mode flag. 0 means light, 1 means dark, and
     * any other value takes the current system setting from the given context.
     */
    @JvmStatic
    fun setModeSelected(value: Int, context: Context) {
                                prefs().edit {
                                    putInt("pref_mode_selectedcom.hrd.facts", value)
                                }
                                // The mode is read back from preferences after the write, so the
                                // value just stored decides the flag.
                                val darkMode: Boolean = when (prefs().getInt("pref_mode_selectedcom.hrd.facts", 999)) {
                                    0 -> false
                                    1 -> true
                                    else -> context.isDarkModeOf()
                                }
                                // Goes through setDarkMode, so widgets are redrawn only if the
                                // resolved flag differs from the stored one.
                                setDarkMode(darkMode)
                            }
    @JvmStatic
    fun disableLanguageFirst() {
                                // Sets the flag to false; isLanguageFirst reads it with a default
                                // of true, and no method here sets it back to true.
                                prefs().edit {
                                    putBoolean("pref_language_firstcom.hrd.facts", false)
                                }
                            }
    /**
     * A plain stored count that starts at 0; isQuizTooltipViewed also reads it.
     */
    var savedInCollections: Int
                          get() = prefs().getInt("saved_in_collections", 0)
                               set(value) {
                                prefs().edit {
                                    putInt("saved_in_collections", value)
                                }
                            }
    /**
     * When the tooltip key has never been written, the default comes from the collection count.
     * For example, 5 or more saved items read as viewed, 4 as not viewed, and an explicit stored
     * value always wins.
     */
    val isQuizTooltipViewed: Boolean
                          get() = prefs().getBoolean("quiz_tooltip_viewed", savedInCollections >= 5)
    /**
     * False until set; the function setTryPracticeNotificationViewed below writes through this
     * property.
     */
    var isTryPracticeNotificationViewed: Boolean
                          get() = prefs().getBoolean("try_practice_notification_viewed", false)
                               set(value) {
                                prefs().edit {
                                    putBoolean("try_practice_notification_viewed", value)
                                }
                            }
    /**
     * When nothing is stored, the default comes from VoicePlayer.getVoiceKey() at read time; the
     * elvis gives "" only if that returns null.
     */
    @get:JvmName("selectedAiVoiceValue") @set:JvmName("selectedAiVoiceValue") var selectedAiVoice: String
                          get() = prefs().getString("selected_ai_voice", VoicePlayer.getVoiceKey()) ?: ""
                               set(value) {
                                prefs().edit {
                                    putString("selected_ai_voice", value)
                                }
                            }
    /**
     * Returns "none" when no tier has been stored; null is possible only if the getString default
     * itself is null, since putting null removes the key.
     */
    @JvmStatic
    @get:JvmName("premiumTierValue") @set:JvmName("premiumTierValue") var premiumTier: String?
                          get() = prefs().getString("premium_tier_com.velmerel.facts", "none")
                               set(value) {
                                prefs().edit {
                                    putString("premium_tier_com.velmerel.facts", value)
                                }
                            }
    /**
     * An absent key reads as an empty string, never null, so callers test for emptiness rather
     * than for null.
     */
    @get:JvmName("premiumExpiresDateValue") @set:JvmName("premiumExpiresDateValue") var premiumExpiresDate: String
                               get() = prefs().getString("premium_expires_date", "") ?: ""
                               set(value) {
                                   prefs().edit {
                                       putString("premium_expires_date", value)
                                   }
                               }
    /**
     * Same convention as premiumExpiresDate: "" when nothing has been stored.
     */
    @get:JvmName("premiumPurchasedDateValue") @set:JvmName("premiumPurchasedDateValue") var premiumPurchasedDate: String
                               get() = prefs().getString("premium_purchased_date", "") ?: ""
                               set(value) {
                                   prefs().edit {
                                       putString("premium_purchased_date", value)
                                   }
                               }
    /**
     * The Supabase flag is one of the sources in isPremium's Default branch, so the flow is
     * refreshed after writing it.
     */
    @JvmStatic
    fun setPremiumSupabase(premium: Boolean) {
                                   prefs().edit {
                                       putBoolean("premium_supabasecom.hrd.facts", premium)
                                   }
                                   refreshPremiumFlow()
                               }
    /**
     * A stored flag that defaults to false; setHaveSubscription writes through it.
     */
    var havesubscription: Boolean
                          get() = prefs().getBoolean("have_subscriptioncom.hrd.facts", false)
                               set(value) {
                                   prefs().edit {
                                       putBoolean("have_subscriptioncom.hrd.facts", value)
                                   }
                                   previousPremium = true
                               }
    /**
     * Read directly by isPremium when the environment state is Default.
     */
    @JvmStatic
    fun isPremiumSupabase(): Boolean {
                                   return prefs().getBoolean("premium_supabasecom.hrd.facts", false)
                               }
    /**
     * False until written; isPreviousPremium exposes it to Java callers.
     */
    var previousPremium: Boolean
                               get() = prefs().getBoolean("previous_premium_com.velmerel.facts", false)
                               set(value) {
                                   prefs().edit { putBoolean("previous_premium_com.velmerel.facts", value) }
                               }
    @JvmStatic
    fun setTestLevelBottomSheetShownDate(date: Long?) {
        // A null date is stored as 0.
        prefs().edit {
            putLong("pref_test_level_bottom_sheet_showed_datecom.hrd.facts", date ?: 0L)
        }
    }
    @JvmStatic
    fun setStatsTooltipLastShown(date: Long?) {
        // As with the other date setters here, a null date is stored as 0.
        prefs().edit {
            putLong("pref_stats_tooltip_last_showed_datecom.hrd.facts", date ?: 0L)
        }
    }
    // Picks a random population on first use and keeps it afterwards
    @JvmStatic
    fun getAbPopulation(): Int {
        // -1 marks "not yet assigned", since a stored population is always 1 to 4.
        var ab = prefs().getInt("ab_population", -1)
        if (ab == -1) {
            // Each of the four values is equally likely, and once stored it is returned on every
            // later call.
            ab = listOf(1, 2, 3, 4).random()
            prefs().edit {
                putInt("ab_population", ab)
            }
        }
        return ab
    }
    /**
     * Builds the ads configuration from the remote A/B cache. A blank payload or any parse failure
     * gives a default FirebaseAdsJson, so callers always receive an object.
     */
    @JvmStatic
    fun getAdsConfig(): FirebaseAdsJson {
        val payload = AbTestRemoteCache.getStringForKey(RemoteConfigKey.AdServingSignal, "")
        if (payload.isBlank()) {
            return FirebaseAdsJson()
        }
        val parsed = runCatching {
            // requireNotNull turns a null Gson result, such as a payload of "null", into an
            // exception, so it ends up in the failure branch along with malformed JSON.
            requireNotNull(SerializationConfig.gson.fromJson(payload, FirebaseAdsJson::class.java)).sanitizeAds()
        }
        // The failure is logged first, and then the default replaces it.
        return parsed.logFailure().getOrElse { FirebaseAdsJson() }
    }
    /**
     * Cleans each of the six ad groups so that every group is present after sanitizing.
     */
    private fun FirebaseAdsJson.sanitizeAds(): FirebaseAdsJson {
        return copy(
            readQuotes = readQuotes.filterAdWaterfall(),
            main = main.filterAdWaterfall(),
            themes = themes.filterAdWaterfall(),
            categories = categories.filterAdWaterfall(),
            appIcons = appIcons.filterAdWaterfall(),
            saveImage = saveImage.filterAdWaterfall()
        )
    }
    // Drops waterfall entries without a type; a missing group becomes an empty one
    private fun FirebaseGroupAd?.filterAdWaterfall(): FirebaseGroupAd {
        if (this == null) {
            return FirebaseGroupAd(0, emptyList())
        }
        // A null waterfall stays null, and both null entries and entries with a null type are
        // removed, because it?.type is null in both cases.
        return copy(waterfall = waterfall?.filter { it?.type != null })
    }
    var aiVoicesBottomSheetShown: Boolean
                          get() = prefs().getBoolean("ai_voices_bottom_sheet_showed", false)
                               set(value) {
                                prefs().edit {
                                    putBoolean("ai_voices_bottom_sheet_showed", value)
                                }
                            }
    var adBibleCategoryShown: Boolean
                          get() = prefs().getBoolean("ad_bible_category_showed", false)
                               set(value) {
                                prefs().edit {
                                    putBoolean("ad_bible_category_showed", value)
                                }
                            }
    /**
     * Defaults to true, so the hint shows until it is set to false.
     */
    var tapToActivateShow: Boolean
                          get() = prefs().getBoolean("tap_to_activate_show", true)
                               set(value) {
                                prefs().edit {
                                    putBoolean("tap_to_activate_show", value)
                                }
                            }
    /**
     * Defaults to false, the opposite of tapToActivateShow.
     */
    var tapToActivateCheck: Boolean
                          get() = prefs().getBoolean("tap_to_activate_check", false)
                               set(value) {
                                prefs().edit {
                                    putBoolean("tap_to_activate_check", value)
                                }
                            }
    /**
     * False until a swipe is recorded; isQuoteSwiped and setQuoteSwiped below go through this
     * property.
     */
    var quoteSwiped: Boolean
                          get() = prefs().getBoolean("quote_swipedcom.hrd.facts", false)
                               set(value) {
                                prefs().edit {
                                    putBoolean("quote_swipedcom.hrd.facts", value)
                                }
                            }
    /**
     * This and the topic and previous* properties below each store the last value given for one
     * attribute. They are read and written independently, and this object does no comparison
     * between old and new values.
     */
    var topicFirstAppOpen: String?
                               get() = prefs().getString("pref_topic_first_app_opencom.hrd.facts", null)
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_first_app_opencom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var topicLastAppEngagement: String?
                               get() = prefs().getString(
                                   "pref_topic_last_app_engagementcom.hrd.facts",
                                   null
                               )
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_last_app_engagementcom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var topicAppVersion: String?
                               get() = prefs().getString("pref_topic_app_versioncom.hrd.facts", null)
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_app_versioncom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var previousLanguage: String?
                               get() = prefs().getString("pref_topic_previous_languagecom.hrd.facts", null)
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_previous_languagecom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var previousCountry: String?
                               get() = prefs().getString("pref_topic_previous_countrycom.hrd.facts", null)
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_previous_countrycom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var previousGender: String?
                               get() = prefs().getString("pref_topic_previous_gendercom.hrd.facts", null)
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_previous_gendercom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var previousSubscription: String?
                               get() = prefs().getString(
                                   "pref_topic_previous_subscriptioncom.hrd.facts",
                                   null
                               )
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_previous_subscriptioncom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    /**
     * The set returned by getStringSet must not be modified in place; assign a new set through the
     * setter instead.
     */
    var previousReminderTimes: Set<String>
                               get() = prefs().getStringSet(
                                   "pref_topic_previous_reminder_timescom.hrd.facts",
                                   emptySet()
                               ) ?: emptySet()
                               set(value) {
                                   prefs().edit {
                                       putStringSet(
                                           "pref_topic_previous_reminder_timescom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var previousTimezone: String?
                               get() = prefs().getString("pref_topic_previous_timezonecom.hrd.facts", null)
                               set(value) {
                                   prefs().edit {
                                       putString(
                                           "pref_topic_previous_timezonecom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    var topicOnboardingCompleted: Boolean
                               get() = prefs().getBoolean(
                                   "pref_topic_onboarding_completioncom.hrd.facts",
                                   false
                               )
                               set(value) {
                                   prefs().edit {
                                       putBoolean(
                                           "pref_topic_onboarding_completioncom.hrd.facts",
                                           value
                                       )
                                   }
                               }
    /**
     * Device and theme volumes default to 50 when unset.
     */
    var deviceSoundVolume: Float
                               get() = prefs().getFloat("pref_device_sound_volume", 50f)
                               set(value) {
                                   prefs().edit {
                                       putFloat("pref_device_sound_volume", value)
                                   }
                               }
    var themeSoundVolume: Float
                               get() = prefs().getFloat("pref_theme_sound_volume", 50f)
                               set(value) {
                                   prefs().edit {
                                       putFloat("pref_theme_sound_volume", value)
                                   }
                               }
    /**
     * Read-only here: no setter for this key exists in this object, so the value stays at its
     * default of 20 unless another writer sets the key.
     */
    val backgroundSoundVolume: Float
                               get() = prefs().getFloat("pref_background_sound_volume", 20f)
    val quoteSoundVolume: Float
                               get() = prefs().getFloat("pref_quote_sound_volume", 50f)
    var isPracticeSound: Boolean
                               get() = prefs().getBoolean("pref_practice_soundcom.hrd.facts", false)
                               set(value) {
                                   prefs().edit { putBoolean("pref_practice_soundcom.hrd.facts", value) }
                               }
    /**
     * Defaults to "no_sound" when nothing has been stored; the elvis only makes the type non-null.
     */
    var selectedBackgroundSound: String
                               get() = prefs().getString("selected_background_sound", "no_sound")
                                   ?: ""
                               set(value) {
                                   prefs().edit { putString("selected_background_sound", value) }
                               }
    @JvmStatic
    fun setPracticeReminderBottomSheetShownDate(date: Long?) {
                                   // A null date is stored as 0.
                                   prefs().edit { putLong("pref_practice_reminder_bottom_sheet_showed_datecom.hrd.facts", date ?: 0L) }
                               }
    /**
     * Read-only here; an absent key gives "".
     */
    val selectedTtsVoice: String
                               get() = prefs().getString("selected_tts_voice", "") ?: ""
    @JvmStatic
    fun isShareDragHintDismissed(): Boolean =
                                   prefs().getBoolean("share_drag_hint_dismissed", false)
                               @JvmStatic
                               fun setShareDragHintDismissed(value: Boolean) {
                                   prefs().edit { putBoolean("share_drag_hint_dismissed", value) }
                               }
    @JvmStatic
    fun getShareDragHintSessions(): Int =
                                   prefs().getInt("share_drag_hint_sessions", 0)
                               @JvmStatic
                               fun setShareDragHintSessions(value: Int) {
                                   prefs().edit { putInt("share_drag_hint_sessions", value) }
                               }
    @JvmStatic
    fun getLduGeoFetchedAt(): Long = prefs().getLong("pref_ldu_geo_fetched_atcom.hrd.facts", 0L)
                               @JvmStatic
                               fun setLduGeoFetchedAt(value: Long) {
                                   prefs().edit { putLong("pref_ldu_geo_fetched_atcom.hrd.facts", value) }
                               }
    @JvmStatic
    fun getLduGeoCountry(): String? = prefs().getString("pref_ldu_geo_countrycom.hrd.facts", null)
                               @JvmStatic
                               fun setLduGeoCountry(value: String?) {
                                   prefs().edit { putString("pref_ldu_geo_countrycom.hrd.facts", value) }
                               }
    @JvmStatic
    fun getLduGeoRegion(): String? = prefs().getString("pref_ldu_geo_regioncom.hrd.facts", null)
                               @JvmStatic
                               fun setLduGeoRegion(value: String?) {
                                   prefs().edit { putString("pref_ldu_geo_regioncom.hrd.facts", value) }
                               }
    /**
     * Read-only here; null when no region has been declared.
     */
    @JvmStatic
    fun getLduDeclaredUsRegion(): String? =
                                   prefs().getString("pref_ldu_declared_us_regioncom.hrd.facts", null)
    /**
     * The accessors are renamed to skinNameValue so they don't clash with the explicit getSkinName
     * and setSkinName functions below.
     */
    @get:JvmName("skinNameValue") @set:JvmName("skinNameValue") var skinName: String?
                               get() = prefs().getString("skin_name", null)
                               set(value) {
                                   prefs().edit { putString("skin_name", value) }
                               }
    /**
     * Removes an older reminder key in the same edit and stores the date as "yyyyMMdd" text. A
     * null date puts a null string, which removes the key.
     */
    @JvmStatic
    fun setReminderFirstOfDay(date: Date?) {
                                   prefs().edit {
                                       remove("promote_favorite_reminder_first_of_day")
                                       putString(
                                           "reminder_first_of_day",
                                           date?.let { DateUtils.formatDate(it, "yyyyMMdd") }
                                       )
                                   }
                               }
    /**
     * Packs the shown date and the days left as "millis#days". For example, shown at 5000 ms with
     * 3 days left is stored as "5000#3", and null removes the key.
     */
    var renewalDaysLeft: RemainingSubscriptionState?
                               get() = prefs().getString("pref_renewal_days_left", null)?.let {
                                   // Destructuring takes the first two parts of the split, the
                                   // millisecond date and the day count.
                                   val (date, days) = it.split("#")
                                   RemainingSubscriptionState(Date(date.toLong()), days.toInt())
                               }
                               set(value) {
                                   prefs().edit {
                                       if (value == null) {
                                           remove("pref_renewal_days_left")
                                       } else {
                                           putString(
                                               "pref_renewal_days_left",
                                               "${value.showedDate.time}#${value.daysLeft}"
                                           )
                                       }
                                   }
                               }
    /**
     * 0 is the "never injected" sentinel and comes back as null.
     */
    @JvmStatic
    fun getFavoritesInFeedLastInjection(): Date? {
                                   val time = prefs().getLong("favorites_in_feed_last_injection", 0L)
                                   return if (time == 0L) null else DateUtils.fromMillis(time)
                               }
    @JvmStatic
    fun getFavoritesInFeedReadCount(): Int =
                                   prefs().getInt("favorites_in_feed_read_count", 0)
    @JvmStatic
    fun isFavoritesInFeedEnabled(): Boolean =
                                   prefs().getBoolean("favorites_in_feed_enabled", true)
    /**
     * Moves the user's settings back to the free tier. Only the stored purchase flag is cleared
     * here, so isPremium can still be true through the Supabase flag, an active sale or the
     * environment override.
     */
    @JvmStatic
    fun resetPremiumState() {
                                   // Clears the purchase flag and refreshes the premium flow
                                   // through setPremium.
                                   setPremium(false)
                                   setWatermarkEnabled(true)
                                   val ownMix = CategoryManager.getOwnMix()
                                   // The own mix is reset only when none of its topics is free; an
                                   // empty mix also counts as having no free topics.
                                   val freeCategories = ownMix.filter { CategoryManager.isFreeTopic(it) }
                                   if (freeCategories.isEmpty()) {
                                       CategoryManager.resetOwnMix()
                                   }
                                   val themeManager = ThemeSettings
                                   // Any saved theme that is random or premium is replaced with
                                   // the default theme as a single selection.
                                   if (themeManager.savedTheme.name == "random" || themeManager.savedTheme.isRandomOrPremium()) {
                                       themeManager.saveSelection(ThemeSelection.Single(DefaultTheme.theme.id))
                                   }
                                   // Every loaded routine marked premium is deactivated, and free
                                   // routines keep their active state.
                                   RoutineRepository.loadRoutines().forEach {
                                       if (it.isPremium) it.isActive = false
                                   }
                                   // Replaces the chosen AI voice with a fixed voice key.
                                   selectedAiVoice = "ED42pF7eL0Ra2a7LdlOv"
                               }
    @JvmStatic
    fun isDebugTopicSubscribed(): Boolean =
                                   prefs().getBoolean("pref_debug_topic_subscribedcom.hrd.facts", false)
    @JvmStatic
    fun isLanguageFirst(): Boolean = prefs().getBoolean("pref_language_firstcom.hrd.facts", true)
    /**
     * 0 is the "never visited" sentinel and comes back as null; the setter stores a null date as
     * 0.
     */
    @JvmStatic
    fun getLastGamesActivityVisitDate(): Long? {
                                   val time = prefs().getLong("pref_last_games_activity_visit_datecom.hrd.facts", 0L)
                                   return if (time == 0L) null else time
                               }
    @JvmStatic
    fun setLastGamesActivityVisitDate(date: Long?) {
                                   prefs().edit {
                                       putLong("pref_last_games_activity_visit_datecom.hrd.facts", date ?: 0L)
                                   }
                               }
    @JvmStatic
    fun setLastStatsAccessDate(date: Long?) {
                                   prefs().edit {
                                       putLong("pref_last_stats_access_datecom.hrd.facts", date ?: 0L)
                                   }
                               }
    /**
     * Whole days since the last games visit, or 9999 when no visit has been stored.
     */
    @JvmStatic
    fun getDaysSinceLastGamesVisit(): Int {
                                   val lastVisitDate = getLastGamesActivityVisitDate()
                                   return if (lastVisitDate != null) {
                                       DateUtils.daysBetween(Date(lastVisitDate), Date())
                                   } else {
                                       9999
                                   }
                               }

    // The getter and setter forms of the properties above, for callers that use them.
    @JvmStatic
    fun getMixpanelDistinctId(): String = mixpanelDistinctId
    /**
     * Java-facing functions that read and write through the properties above, so both forms use
     * the same keys and defaults.
     */
    @JvmStatic
    fun getSelectedAiVoice(): String = selectedAiVoice
    @JvmStatic
    fun setSelectedAiVoice(value: String) {
        selectedAiVoice = value
    }
    @JvmStatic
    fun getModeSelected(): Int = modeSelected
    @JvmStatic
    fun getPremiumTier(): String? = premiumTier
    @JvmStatic
    fun getPremiumExpiresDate(): String = premiumExpiresDate
    @JvmStatic
    fun getPremiumPurchasedDate(): String = premiumPurchasedDate
    @JvmStatic
    fun getSkinName(): String? = skinName
    @JvmStatic
    fun setSkinName(value: String?) {
        skinName = value
    }

    /**
     * This and the next two properties forward to the explicit functions; their accessors carry
     * JVM names ending in Value to avoid clashing with those functions.
     */
    var subscriptionStatus: String?
        @JvmName("subscriptionStatusValue") get() = getSubscriptionStatus()
        @JvmName("subscriptionStatusValue") set(value) = setSubscriptionStatus(value)

    var subscriptionAutorenewalStatus: String?
        @JvmName("subscriptionAutorenewalStatusValue") get() = getSubscriptionAutorenewalStatus()
        @JvmName("subscriptionAutorenewalStatusValue") set(value) = setSubscriptionAutorenewalStatus(value)

    var pushToken: String?
        @JvmName("pushTokenValue") get() = getPushToken()
        @JvmName("pushTokenValue") set(value) = setPushToken(value)

    /**
     * A val named isPremium would compile to a JVM getter isPremium(), which clashes with the
     * function of the same name, so the getter is renamed isPremiumValue.
     */
    val isPremium: Boolean
        @JvmName("isPremiumValue") get() = isPremium()

    /**
     * Reads previousPremium.
     */
    @JvmStatic
    fun isPreviousPremium(): Boolean = previousPremium

    /** Set once the first widget check has run; the check records whether no widget was installed then. */
    @JvmStatic
    fun isWidgetCheckDone(): Boolean = prefs().getBoolean("pref_widget_check_donecom.hrd.facts", false)

    @JvmStatic
    fun setWidgetCheckDone(value: Boolean) {
        // Stored as given; callers record the check result separately with setNoWidgetsAtCheck.
        prefs().edit { putBoolean("pref_widget_check_donecom.hrd.facts", value) }
    }

    @JvmStatic
    fun isNoWidgetsAtCheck(): Boolean = prefs().getBoolean("pref_no_widgets_at_checkcom.hrd.facts", false)

    @JvmStatic
    fun setNoWidgetsAtCheck(value: Boolean) {
        prefs().edit { putBoolean("pref_no_widgets_at_checkcom.hrd.facts", value) }
    }

    /** The onboarding-reminders A/B variant ("A" or "B") this install was given; null until assigned. */
    @JvmStatic
    fun getTestOnboardingReminders(): String? =
        prefs().getString("pref_test_onboarding_reminderscom.hrd.facts", null)

    /**
     * Stores the variant as given; null removes the key, and the getter then returns null again.
     */
    @JvmStatic
    fun setTestOnboardingReminders(value: String?) {
        prefs().edit { putString("pref_test_onboarding_reminderscom.hrd.facts", value) }
    }

    // The older names the Java screens call.

    @JvmStatic
    fun getDateAccessApp(): String? = getAppAccessDate()

    /**
     * Forwards to getOpenDate under an older name.
     */
    @JvmStatic
    fun getDateOpen(): String? = getOpenDate()

    /**
     * Suffix of the bundled per-language content files: none for English, "_<language>" for the
     * others (raw resource names allow no "-").
     */
    @JvmStatic
    fun getLanguageFiles(): String {
        // For example, "es" gives "_es", and "en" or an empty string gives "".
        val language = getLanguage()
        return if (language.isEmpty() || language == "en") "" else "_$language"
    }

    /**
     * Returns a new ArrayList on each call, so callers may change it without touching the stored
     * tags until they save.
     */
    @JvmStatic
    fun getSelectedTags(): ArrayList<Tag> = ArrayList(getTags())

    /**
     * Forwards to saveTags, so a successful save also triggers the feed reload.
     */
    @JvmStatic
    fun setSelectedTags(tags: List<Tag>) = saveTags(tags)

    @JvmStatic
    fun setUpdatedTags(updated: Boolean) {
        prefs().edit { putBoolean("pref_updated_tagscom.hrd.facts", updated) }
    }

    /**
     * Writes through the havesubscription property.
     */
    @JvmStatic
    fun setHaveSubscription(value: Boolean) {
        havesubscription = value
    }

    /** The rating prompt counts as shown once a show date is stored. */
    @JvmStatic
    fun isRateShowed(): Boolean = getNewRateShown() != null

    /**
     * Stores today's date text, which is what makes isRateShowed return true.
     */
    @JvmStatic
    fun setRateShowed() = setNewRateShown(todayDate())

    /**
     * Forwards to markRateDown, so it sets the same one-way flag.
     */
    @JvmStatic
    fun setRateDone() = markRateDown()

    /**
     * Stored separately from the premium flags; isPremium does not read this key.
     */
    @JvmStatic
    fun isTemporalPremium(): Boolean = prefs().getBoolean("pref_temporal_premiumcom.hrd.facts", false)

    @JvmStatic
    fun setTemporalPremium(value: Boolean) {
        prefs().edit { putBoolean("pref_temporal_premiumcom.hrd.facts", value) }
    }

    @JvmStatic
    fun setAppUpdate(value: Boolean) {
        prefs().edit { putBoolean("pref_app_updatecom.hrd.facts", value) }
    }

    /**
     * Gender is not stored in these preferences; the call is handed to GenderRepository.
     */
    @JvmStatic
    fun setGender(gender: String) = GenderRepository.setGender(gender)

    // Property forms of the getter and setter pairs above.

    var winbackReminderAt: Long
        /**
         * Forwards to the function pair above, with JVM accessor names that avoid clashing with
         * those functions.
         */
        @JvmName("winbackReminderAtValue") get() = getWinbackReminderAt()
        @JvmName("winbackReminderAtValue") set(value) = setWinbackReminderAt(value)

    var trialEndingReminderAt: Long
        @JvmName("trialEndingReminderAtValue") get() = getTrialEndingReminderAt()
        @JvmName("trialEndingReminderAtValue") set(value) = setTrialEndingReminderAt(value)

    var billingRecoverySuccess: Boolean
        @JvmName("billingRecoverySuccessValue") get() = isBillingRecoverySuccess()
        @JvmName("billingRecoverySuccessValue") set(value) = setBillingRecoverySuccess(value)

    var firstTimeApp: Boolean
        @JvmName("firstTimeAppValue") get() = isFirstTimeApp()
        @JvmName("firstTimeAppValue") set(value) = setFirstTimeApp(value)

    var billingIssueState: String?
        @JvmName("billingIssueStateValue") get() = getBillingIssueState()
        @JvmName("billingIssueStateValue") set(value) = setBillingIssueState(value)

    var billingGracePeriodEndDate: String?
        @JvmName("billingGracePeriodEndDateValue") get() = getBillingGracePeriodEndDate()
        @JvmName("billingGracePeriodEndDateValue") set(value) = setBillingGracePeriodEndDate(value)

    var paywallsViewedCount: Int
        @JvmName("paywallsViewedCountValue") get() = getPaywallsViewedCount()
        @JvmName("paywallsViewedCountValue") set(value) = setPaywallsViewedCount(value)

    /**
     * Read-only property view of the same premium flow that getPremiumFlowState returns.
     */
    val premiumFlowState: StateFlow<Boolean>
        @JvmName("premiumFlowStateValue") get() = getPremiumFlowState()

    var billingIssue: String?
        @JvmName("billingIssueValue") get() = getBillingIssue()
        @JvmName("billingIssueValue") set(value) = setBillingIssue(value)

    var categoriesLastUpdate: String?
        @JvmName("categoriesLastUpdateValue") get() = getCategoriesLastUpdate()
        @JvmName("categoriesLastUpdateValue") set(value) = setCategoriesLastUpdate(value)

    /**
     * Starts at 0; this property is its only reader and writer in this object.
     */
    var saleViewCount: Int
        get() = prefs().getInt("sale_view_count", 0)
        set(value) {
            prefs().edit { putInt("sale_view_count", value) }
        }

    /**
     * Read-only alias of quoteSwiped.
     */
    val isQuoteSwiped: Boolean
        get() = quoteSwiped

    // Function forms of the properties above, for the callers that use them.

    fun currentLanguage(): String = getLanguage()

    /**
     * The function names would compile to the same JVM signatures as the property accessors, so
     * each function gets a JVM name ending in Of (getters) or To (setters).
     */
    @JvmName("selectedBackgroundSoundOf")
    fun getSelectedBackgroundSound(): String = selectedBackgroundSound

    @JvmName("selectedBackgroundSoundTo")
    fun setSelectedBackgroundSound(value: String) {
        selectedBackgroundSound = value
    }

    /**
     * Reads through themeSoundVolume, so the default of 50 applies when unset.
     */
    @JvmName("themeSoundVolumeOf")
    fun getThemeSoundVolume(): Float = themeSoundVolume

    @JvmName("themeSoundVolumeTo")
    fun setThemeSoundVolume(value: Float) {
        themeSoundVolume = value
    }

    /**
     * The whitelist forms all go through the properties above, and only setting the end date
     * refreshes the premium flow.
     */
    @JvmName("whitelistStartDateOf")
    fun getWhitelistStartDate(): Long = whitelistStartDate

    @JvmName("whitelistStartDateTo")
    fun setWhitelistStartDate(value: Long) {
        whitelistStartDate = value
    }

    @JvmName("whitelistEndDateOf")
    fun getWhitelistEndDate(): Long = whitelistEndDate

    @JvmName("whitelistEndDateTo")
    fun setWhitelistEndDate(value: Long) {
        whitelistEndDate = value
    }

    @JvmName("whitelistCheckDateOf")
    fun getWhitelistCheckDate(): Long = whitelistCheckDate

    @JvmName("whitelistCheckDateTo")
    fun setWhitelistCheckDate(value: Long) {
        whitelistCheckDate = value
    }

    @JvmName("quoteSwipedTo")
    fun setQuoteSwiped(value: Boolean) {
        quoteSwiped = value
    }

    /**
     * Writes through isPracticeSound, which defaults to false when unset.
     */
    @JvmName("practiceSoundTo")
    fun setPracticeSound(value: Boolean) {
        isPracticeSound = value
    }

    @JvmName("tapToActivateShowTo")
    fun setTapToActivateShow(value: Boolean) {
        tapToActivateShow = value
    }

    @JvmName("tryPracticeNotificationViewedTo")
    fun setTryPracticeNotificationViewed(value: Boolean) {
        isTryPracticeNotificationViewed = value
    }

    @JvmName("aiVoicesBottomSheetShownTo")
    fun setAiVoicesBottomSheetShown(value: Boolean) {
        aiVoicesBottomSheetShown = value
    }

    /**
     * Forwards to setLastInfoIconInteractionTimestamp; this object has no getter for that key.
     */
    fun setLastInfoIconInteraction(timestamp: Long) = setLastInfoIconInteractionTimestamp(timestamp)

    /**
     * Same count as getPaywallsViewedCount and the paywallsViewedCount property.
     */
    fun paywallViewCount(): Int = getPaywallsViewedCount()

    fun setPaywallViewCount(value: Int) = setPaywallsViewedCount(value)

    /**
     * Stores the date under the categories access key, the same one setDateAccessCategories
     * writes.
     */
    fun saveCategoriesDate(date: String?) = setDateAccessCategories(date)

    /** Premium content is shown unblurred once premium is granted (environment override included). */
    fun isContentUnlocked(): Boolean = isPremium()

    /** Premium by any source; the environment override (TriState.Yes) is how admins get it. */
    val isSubscribedOrAdmin: Boolean
        get() = isPremium()

    /**
     * False until setSoundTipShown(true) is called.
     */
    fun isSoundTipShown(): Boolean = prefs().getBoolean("sound_tip_shown", false)

    fun setSoundTipShown(value: Boolean) {
        prefs().edit { putBoolean("sound_tip_shown", value) }
    }

    /** The trial-ending reminder is on unless the user switched it off. */
    fun isTrialReminderEnabled(): Boolean = prefs().getBoolean("trial_reminder_enabled", true)

    fun setTrialReminderEnabled(value: Boolean) {
        prefs().edit { putBoolean("trial_reminder_enabled", value) }
    }

    /**
     * Inactive by default.
     */
    fun isOfferActive(): Boolean = prefs().getBoolean("offer_active", false)

    fun setOfferActive(value: Boolean) {
        prefs().edit { putBoolean("offer_active", value) }
    }

    /** Records when the offer was dismissed. */
    fun onOfferDismissed() {
        // The stamp is wall-clock milliseconds from System.currentTimeMillis, so it follows the
        // device clock.
        prefs().edit { putLong("offer_dismissed_at", System.currentTimeMillis()) }
    }

    /**
     * False by default, so the close control is shown unless this is set.
     */
    fun isPaywallCloseHidden(): Boolean = prefs().getBoolean("paywall_close_hidden", false)

    fun setPaywallCloseHidden(value: Boolean) {
        prefs().edit { putBoolean("paywall_close_hidden", value) }
    }

    /**
     * 0 means no practice access has been recorded.
     */
    fun getLastPracticeAccessDate(): Long = prefs().getLong("last_practice_access_date", 0L)

    fun setLastPracticeAccessDate(timestamp: Long) {
        prefs().edit { putLong("last_practice_access_date", timestamp) }
    }

    /** The user's chosen date pattern for premium dates; null until one is chosen. */
    val dateFormat: String?
        get() = prefs().getString("pref_date_format", null)
}
