/*
 * Gathers app settings, subscription, mood, streak, persona-tag, installed-package, remote-profile
 * and device state into one map keyed by readable labels. collect writes some keys itself and
 * hands the same map to private add helpers. The call order in collect therefore decides which
 * value survives when two writers use the same key. Values mix Strings, Ints, Booleans and
 * whatever the settings getters return, and most flags become "Yes"/"No" through yesNo.
 */
package app.diagnostics

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.core.app.NotificationManagerCompat
import app.profile2.ProfileMapper
import app.profile2.ProfileRepository
import app.utils.DateUtils
import app.utils.isPackageInstalledSafe
import app.utils.logError
import com.velmerel.managers.AppSettings
import com.velmerel.managers.MoodManager
import com.velmerel.managers.PersonaTagRepository
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.SourceSettings
import com.velmerel.managers.UsernameStore
import com.velmerel.managers.WidgetManager
import streaks.StreaksManager

class DiagnosticsReporter {

    /**
     * Builds a new map on every call. mutableMapOf keeps insertion order, so keys appear in the
     * order written here, and a later write to an existing key replaces its value without moving
     * it.
     */
    fun collect(context: Context): MutableMap<String, Any?> {
        val meta = mutableMapOf<String, Any?>()
        meta["Read Count"] = AppSettings.quotesRead
        meta["Number of Shares"] = AppSettings.quotesShared
        addSubscriptionInfo(meta)
        addMoodInfo(meta)
        addStreakInfo(meta)
        meta["Premium"] = if (AppSettings.isPremium) "Yes" else "No"
        meta["Name"] = UsernameStore.getStoredUsername() ?: ""
        meta["Preferred language"] = AppSettings.getLanguage()
        meta["Days since Install"] = AppSettings.daysSinceAccess
        val date = AppSettings.getAccessDate()
        // When no access date is stored, let yields null and toString turns it into the literal
        // string "null" rather than an empty value.
        meta["First App Open Date"] = date?.let { DateUtils.formatDate(it, "MM-dd-yyyy HH:mm") }.toString()
        addInstalledApps(meta, context)
        meta["Notification Authorization Permissions"] = context.areAppNotificationsEnabled().yesNo()
        meta["Active Widgets"] = WidgetManager.loadWidgets().size
        meta["Paywalls Count"] = AppSettings.getPaywallsViewedCount()
        val tags = PersonaTagRepository.getPersonaLevelTags()
        val selected = PersonaTagRepository.getSelectedPersonaLevels().toList()
        // Writes one "Tag-<id>" key per known tag, set to "Yes" when any selected level has the
        // same id; e.g. tags 3 and 7 with only 7 selected give Tag-3 = "No" and Tag-7 = "Yes".
        tags.forEach { tag ->
            meta["Tag-${tag.id}"] = selected.any { it.id == tag.id }.yesNo()
        }
        meta["FirebaseMessagingToken"] = AppSettings.getPushToken() ?: ""
        // Only reported in the vocabulary and silbo flavors
        if ("facts" in listOf("vocabulary", "silbo")) {
            meta["Favorites In Feed"] = AppSettings.getFavoritesInFeedEnabled()
            meta["Total Favorites Read In Feed"] = AppSettings.getFavoritesInFeedReadCount()
        }
        meta["Background Sound"] = AppSettings.selectedBackgroundSound
        meta["Voice"] = AppSettings.getSelectedAiVoice()
        addSource(meta)
        addRemoteConfig(meta)
        addBatteryOptimization(meta, context)
        addDeveloperMode(meta, context)
        addDisplayScaling(meta, context)
        addReminderInfo(meta, context)
        return meta
    }

    private fun addSubscriptionInfo(meta: MutableMap<String, Any?>) {
        meta["Subscription Status"] = AppSettings.subscriptionStatus.toString()
        meta["Tier"] = AppSettings.premiumTier.toString()
        meta["Autorenewal Status"] = AppSettings.subscriptionAutorenewalStatus.toString()
    }

    private fun addMoodInfo(meta: MutableMap<String, Any?>) {
        // With no current mood the safe call yields null, and the stored value is the string
        // "null".
        meta["Mood"] = MoodManager.getCurrentMood()?.mood.toString()
        meta["Mood Reason"] = MoodManager.getReasonsSummary().toString()
        meta["Moods Registered"] = MoodManager.getHistory().size.toString()
    }

    private fun addSource(meta: MutableMap<String, Any?>) {
        meta["Source"] = SourceSettings.getSource()
    }

    private fun addStreakInfo(meta: MutableMap<String, Any?>) {
        meta["Streak"] = StreaksManager.streak.streak.toString()
        meta["Max Streak Reached"] = StreaksManager.streakMaxReached.toString()
    }

    private fun addRemoteConfig(meta: MutableMap<String, Any?>) {
        val profile = ProfileRepository.loadProfile()
        // This runs after most keys are set, so a profile entry whose key matches an earlier label
        // overwrites it. The battery, developer, display and reminder keys are written afterwards
        // and win over the profile.
        meta.putAll(ProfileMapper.toAnalyticsMap(profile))
    }

    private fun addReminderInfo(meta: MutableMap<String, Any?>, context: Context) {
        meta["Total Reminders Count"] = RemindersManager.getTotalScheduledCount().toString()
        meta["Content Reminders Count"] = RemindersManager.getTotalRoutineCount().toString()
        meta["Streaks Reminders"] = StreaksManager.isShowEnabled.yesNo()
    }

    private fun Context.areAppNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(this).areNotificationsEnabled()

    private fun Boolean.yesNo(): String =
        if (this) "Yes" else "No"

    private fun addInstalledApps(meta: MutableMap<String, Any?>, context: Context) {
        // Each package is probed separately, so each of the four keys is written as "Yes" or "No".
        fun describe(pkg: String) = context.isPackageInstalledSafe(pkg).yesNo()
        mapOf(
            "Installed-IAm" to "com.velmerel.iam",
            "Installed-Motivation" to "com.velmerel.motivation",
            "Installed-Vocabulary" to "com.velmerel.vocabulary",
            "Installed-Facts" to "com.velmerel.facts"
        ).forEach { (key, pkg) -> meta[key] = describe(pkg) }
    }

    private fun addBatteryOptimization(meta: MutableMap<String, Any?>, context: Context) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Asks PowerManager about the fixed package name given here and records "Yes" when that
        // package is exempt from battery optimization.
        meta["Ignoring Battery Optimization"] = pm.isIgnoringBatteryOptimizations("com.velmerel.facts").yesNo()
    }

    private fun addDeveloperMode(meta: MutableMap<String, Any?>, context: Context) {
        try {
            // Stores the raw Int, which is 0 when the setting is missing, rather than Yes/No. If
            // the lookup throws, the error is logged and the key is left out of the map.
            val devModeValue = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
            )
            meta["Developer Mode Enabled"] = devModeValue
        } catch (e: Exception) {
            logError(e)
        }
    }

    private fun addDisplayScaling(meta: MutableMap<String, Any?>, context: Context) {
        val config = context.resources.configuration
        val fontScale = config.fontScale
        // Any font scale other than exactly 1.0 counts as scaled; e.g. 1.15 gives "true". This is
        // stored as "true"/"false", not Yes/No.
        meta["Scaled Text"] = (fontScale != 1.0f).toString()
        val densityDpi = config.densityDpi
        // Compares the current density with the device's stable density, so a changed display-size
        // setting (e.g. 480 against 440) gives "true".
        meta["Scaled UI"] = (densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE).toString()
    }
}
