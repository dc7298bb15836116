/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions in line with app state:
 * subscription tier, first-open and last-engagement week, gender, reminder times, language,
 * country, time zone, onboarding and general topics. subscribeAll is the only public entry point.
 * It asks for a push token if none is stored, then runs each topic step in a fixed order, and
 * every step adds the topics it subscribes to one shared list that is reported as a single
 * analytics action. Most steps compare the topic derived now with the one stored in
 * SettingsManager at the last run, drop the old one when it differs, subscribe to the new one, log
 * an analytics event and store the new value. Requests are fired without waiting for them: a
 * synchronous throw or a failed task is only written to the debug log, and stored values are
 * updated whatever the outcome.
 */
package com.velmerel.managers

import app.utils.DateUtils
import app.utils.logDebug
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.profile2.GenderRepository
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@Suppress("DuplicatedCode")
object FirebaseTopicsManager {

    /**
     * Maps a position in routine.days to the short day name used in reminder topics, from 0 as
     * "sun" to 6 as "sat"; any index outside 0..6 also yields "sun".
     */
    private fun dayAbbreviation(index: Int): String = when (index) {
        0 -> "sun"
        1 -> "mon"
        2 -> "tue"
        3 -> "wed"
        4 -> "thu"
        5 -> "fri"
        6 -> "sat"
        else -> "sun"
    }

    // Earliest reminder start time per enabled weekday across active routines
    private fun buildReminderTopics(): Set<String> {
        // Keyed by day index, this holds the smallest start-time string seen so far among active
        // routines that enable that day.
        val earliestByDay = mutableMapOf<Int, String>()
        RoutineRepository.loadRoutines().forEach { routine ->
            if (!routine.isActive) return@forEach
            val startDate = routine.startDate
            // A routine with a blank start date adds nothing to any day.
            if (startDate.isBlank()) return@forEach
            routine.days.forEachIndexed { dayIndex, enabled ->
                if (!enabled) return@forEachIndexed
                val existing = earliestByDay[dayIndex]
                // The comparison is plain string ordering, so the earliest value is whichever
                // string sorts first as text.
                if (existing == null || startDate < existing) {
                    earliestByDay[dayIndex] = startDate
                }
            }
        }
        // Gives one topic per day that has any reminder. For example, one routine starting "08:00"
        // on Monday and one starting "07:15" on Monday and Wednesday give
        // preferred-reminder-time-mon-0700 and preferred-reminder-time-wed-0700.
        return earliestByDay
            .map { (dayIndex, time) ->
                "preferred-reminder-time-${dayAbbreviation(dayIndex)}-${formatHourTopic(time)}"
            }
            .toSet()
    }

    private fun subscribeLanguageTopic(log: MutableList<String>) {
        // On a first run nothing is stored, so the step subscribes without unsubscribing. If the
        // language is unchanged it returns before any request. If it changed, it drops the old
        // topic, subscribes to the new one and stores it.
        val newLanguage = LanguageManager.getDefaultLanguage()
        val existing = SettingsManager.previousLanguage
        if (existing != null && existing != newLanguage) {
            unsubscribeFromTopic(existing)
        }
        if (existing != null && existing == newLanguage) return
        subscribeToTopic(newLanguage)
        log.add(newLanguage)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - App Language Subscribed" to newLanguage)
        // The value is stored once the request is issued, not once it succeeds, so a failed
        // request is not retried on the next run.
        SettingsManager.previousLanguage = newLanguage
    }

    private fun subscribeVersionTopic(log: MutableList<String>) {
        // This topic is fixed for the build; the stored-value check moves a device off the
        // previous build's topic once.
        val newTopic = "v-5.16.1"
        val existing = SettingsManager.topicAppVersion
        if (existing != null && existing != newTopic) {
            unsubscribeFromTopic(existing)
        }
        if (existing != null && existing == newTopic) return
        subscribeToTopic(newTopic)
        log.add(newTopic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Current Version Subscribed" to newTopic)
        SettingsManager.topicAppVersion = newTopic
    }

    /**
     * Runs on every call with no stored-state check. The debug topic follows the SettingsManager
     * flag and is not added to the log.
     */
    private fun subscribeGeneralTopics(log: MutableList<String>) {
        subscribeToTopic("all")
        log.add("all")
        subscribeToTopic("silent-notification")
        log.add("silent-notification")
        if (SettingsManager.isDebugTopicSubscribed()) {
            subscribeToTopic("debug")
        } else {
            unsubscribeFromTopic("debug")
        }
    }

    private fun subscribeCountryTopic(log: MutableList<String>) {
        // Falls back to "US" when the default locale has no country, so a country topic is always
        // derived.
        val newCountry = Locale.getDefault().country.ifBlank { "US" }
        val existing = SettingsManager.previousCountry
        if (existing != null && existing != newCountry) {
            unsubscribeFromTopic(existing)
        }
        if (existing != null && existing == newCountry) return
        subscribeToTopic(newCountry)
        log.add(newCountry)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Country Subscribed" to newCountry)
        SettingsManager.previousCountry = newCountry
    }

    private fun subscribeFirstOpenTopic(log: MutableList<String>) {
        val saved = SettingsManager.topicFirstAppOpen
        // Runs once per install: after a topic has been stored, later calls return here, so the
        // first-open week never changes.
        if (!saved.isNullOrBlank()) return

        // Uses the stored app access date, parsed as yyyyMMdd; with no stored date or a null
        // parse, the current date is used.
        val now = getFirstOpenDate() ?: Date()
        val cal = Calendar.getInstance().apply { time = now }
        // Week numbering follows the default locale's calendar rules. A late-December date that
        // reports week 1 is paired with the year that is starting.
        val topic = "first-app-open-${cal.weekYear}-w${cal.get(Calendar.WEEK_OF_YEAR)}"

        subscribeToTopic(topic)
        log.add(topic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - First App Open Subscribed" to topic)
        SettingsManager.topicFirstAppOpen = topic
    }

    private fun subscribeGenderTopic(log: MutableList<String>) {
        val gender = GenderRepository.getSavedGender()
        // A missing, blank or "prefer not to say" gender means no gender topic: any stored one is
        // dropped and cleared, and nothing is logged.
        if (gender.isNullOrBlank() || gender == "prefer not to say") {
            val existing = SettingsManager.previousGender
            if (!existing.isNullOrBlank()) {
                unsubscribeFromTopic(existing)
                SettingsManager.previousGender = null
            }
            return
        }
        // Only "male" and "female" keep their value; every other non-blank answer maps to
        // gender-other.
        val newTopic = "gender-${genderTopicValue(gender)}"
        val existing = SettingsManager.previousGender
        if (existing != null && existing != newTopic) {
            unsubscribeFromTopic(existing)
        }
        if (existing != null && existing == newTopic) return
        subscribeToTopic(newTopic)
        log.add(newTopic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Gender Subscribed" to newTopic)
        SettingsManager.previousGender = newTopic
    }

    private fun subscribeEngagementTopic(log: MutableList<String>) {
        val now = Date()
        val cal = Calendar.getInstance().apply { time = now }
        // Uses the same week formula as the first-open topic but recomputes it on each call, so
        // the topic moves on the first run in a new week.
        val newTopic = "last-app-engagement-${cal.weekYear}-w${cal.get(Calendar.WEEK_OF_YEAR)}"

        val existing = SettingsManager.topicLastAppEngagement
        if (existing != null && existing != newTopic) {
            unsubscribeFromTopic(existing)
        }
        if (existing != null && existing == newTopic) return

        subscribeToTopic(newTopic)
        log.add(newTopic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Last App Engagement Subscribed" to newTopic)
        SettingsManager.topicLastAppEngagement = newTopic
    }

    private fun subscribeOnboardingTopic(log: MutableList<String>) {
        val completed = SettingsManager.isFirstTimeApp().not()
        val existing = SettingsManager.topicOnboardingCompleted
        // Only the case where onboarding is completed and already stored returns early. A device
        // that has not finished onboarding subscribes to onboarding-no-completed again on every
        // call.
        if (existing && completed) return
        // True only when the state flipped since the last stored run; the topic for the old state
        // is then dropped first.
        val topic = existing != completed
        when {
            topic -> unsubscribeFromTopic(
                if (existing) "onboarding-completed"
                else "onboarding-no-completed",
            )
        }
        val newTopic = if (completed) "onboarding-completed" else "onboarding-no-completed"
        subscribeToTopic(newTopic)
        log.add(newTopic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Onboarding Completion Subscribed" to newTopic)
        SettingsManager.topicOnboardingCompleted = completed
    }

    private fun subscribeReminderTopics(log: MutableList<String>) {
        val existing = SettingsManager.previousReminderTimes
        val newTopics = buildReminderTopics()

        // Compares the sets as a whole, so a change on any one day replaces the whole group.
        if (existing == newTopics) return

        // Every old topic is dropped, including those also in the new set, before all the new ones
        // are requested.
        existing.forEach { unsubscribeFromTopic(it) }
        newTopics.forEach { subscribeToTopic(it) }
        log.addAll(newTopics)

        AnalyticsManager.broadcastEventPairsLogged(
            "Topic Type - Preferred Reminder Subscribed" to newTopics.joinToString(", "),
        )
        SettingsManager.previousReminderTimes = newTopics
    }

    private fun subscribeSubscriptionTopic(log: MutableList<String>) {
        val newTopic = when {
            SettingsManager.isPremium -> "premium"
            SettingsManager.isPreviousPremium() -> "ex-premium"
            else -> "free"
        }

        val existing = SettingsManager.previousSubscription
        // Unlike the other steps, a null stored value counts as a change here.
        if (existing == newTopic) return

        // Asks to leave both other tiers rather than only the stored one, so the result does not
        // depend on the stored value being accurate.
        val previousTopics = listOf("free", "ex-premium", "premium").filter { it != newTopic }
        previousTopics.forEach { unsubscribeFromTopic(it) }

        subscribeToTopic(newTopic)
        log.add(newTopic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Subscription Subscribed" to newTopic)
        SettingsManager.previousSubscription = newTopic
    }

    private fun subscribeTimezoneTopic(log: MutableList<String>) {
        // rawOffset leaves out daylight saving. For example, 19,800,000 ms becomes 19,800 s, which
        // gives UTCp0530.
        val offsetSeconds = TimeZone.getDefault().rawOffset / 1000
        val newTopic = formatUtcOffset(offsetSeconds)

        val existing = SettingsManager.previousTimezone
        if (existing != null && existing != newTopic) {
            unsubscribeFromTopic(existing)
        }
        if (existing != null && existing == newTopic) return

        subscribeToTopic(newTopic)
        log.add(newTopic)
        AnalyticsManager.broadcastEventPairsLogged("Topic Type - Timezone Subscribed" to newTopic)
        SettingsManager.previousTimezone = newTopic
    }

    /**
     * fetchFcmToken only starts an asynchronous request and is not awaited. The general topics are
     * logged on every run, but the other steps log only what they subscribe in that run.
     */
    @Suppress("RedundantLambdaArrow")
    @JvmStatic
    fun subscribeAll() {
        fetchFcmToken()
        val log = arrayListOf<String>()
        subscribeGeneralTopics(log)
        subscribeSubscriptionTopic(log)
        subscribeFirstOpenTopic(log)
        subscribeEngagementTopic(log)
        subscribeVersionTopic(log)
        subscribeGenderTopic(log)
        subscribeReminderTopics(log)
        subscribeLanguageTopic(log)
        subscribeCountryTopic(log)
        subscribeTimezoneTopic(log)
        subscribeOnboardingTopic(log)
        AnalyticsManager.registerAction("Topic Types - Firebase Group Subscribed", mapOf("Topic Types" to log))
    }

    private fun fetchFcmToken() {
        val existing = SettingsManager.pushToken
        // A request is made only while no non-blank token is stored.
        if (!existing.isNullOrBlank()) return
        runCatching { FirebaseMessaging.getInstance().token }
            .onSuccess { task -> task.addOnCompleteListener { result -> onTokenReceived(result) } }
    }

    private fun onTokenReceived(task: Task<String>) {
        // A failed or blank result leaves the stored token unchanged, so the next subscribeAll
        // asks again.
        if (!task.isSuccessful) return
        val token = task.result
        if (!token.isNullOrBlank()) {
            SettingsManager.pushToken = token
        }
    }

    // "p" for offsets east of UTC, "m" for west, e.g. UTCp0530
    private fun formatUtcOffset(totalSeconds: Int): String {
        // A negative offset is formatted from its absolute value with "m". For example, -18000 s
        // gives 5 h 0 min and UTCm0500, and 0 gives UTCp0000.
        val sign = if (totalSeconds >= 0) "p" else "m"
        val absSeconds = abs(totalSeconds)
        val hours = absSeconds / 3600
        val minutes = (absSeconds % 3600) / 60
        return String.format(Locale.US, "UTC%s%02d%02d", sign, hours, minutes)
    }

    private fun genderTopicValue(gender: String): String = when (gender) {
        "male" -> "male"
        "female" -> "female"
        else -> "other"
    }

    private fun getFirstOpenDate(): Date? {
        val date = SettingsManager.getAppAccessDate()
        return if (date != null) DateUtils.parseDate(date, "yyyyMMdd") else null
    }

    private fun formatHourTopic(time: String): String {
        // Keeps only the hour: "07:30" gives 0700, "25:00" is clamped to 2300, and a non-numeric
        // hour gives 0000.
        val hour = time.substringBefore(":").toIntOrNull()?.coerceIn(0, 23) ?: 0
        return String.format(Locale.US, "%02d00", hour)
    }

    private fun subscribeToTopic(topic: String) {
        // runCatching catches a synchronous throw, and a task that fails later is reported through
        // onSubscribeComplete; in both cases the failure only reaches the debug log.
        val result = runCatching {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
        result
            .onSuccess { task ->
                task.addOnCompleteListener { onSubscribeComplete(topic, it) }
            }
        result.exceptionOrNull()?.let { e ->
            logDebug("FirebaseTopicsManager", "subscribeToTopic($topic) threw: ${e.message}")
        }
    }

    private fun onSubscribeComplete(topic: String, task: Task<Void>) {
        if (task.isSuccessful) return
        logDebug("FirebaseTopicsManager", "subscribeToTopic($topic) failed: ${task.exception?.message}")
    }

    private fun unsubscribeFromTopic(topic: String) {
        // Works the same way as subscribeToTopic: a throw is logged at once, and a failing task is
        // logged when it completes.
        val result = runCatching {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        }
        result
            .onSuccess { task ->
                task.addOnCompleteListener { onUnsubscribeComplete(topic, it) }
            }
        result.exceptionOrNull()?.let { e ->
            logDebug("FirebaseTopicsManager", "unsubscribeFromTopic($topic) threw: ${e.message}")
        }
    }

    private fun onUnsubscribeComplete(topic: String, task: Task<Void>) {
        if (task.isSuccessful) return
        logDebug("FirebaseTopicsManager", "unsubscribeFromTopic($topic) failed: ${task.exception?.message}")
    }
}
