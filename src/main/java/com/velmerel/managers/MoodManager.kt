/*
 * Keeps the user's current mood and a list of past moods as Gson JSON in the default shared
 * preferences, and supplies the mood and reason items the mood screens show. saveMood writes the
 * current mood and then appends it to the history, while updateMood only replaces the current
 * mood. Content tags come from the current mood: its id picks the good or bad prefix, and each
 * reason, lowercased, completes the tag. A separate Mood history and a chosen Category list live
 * under other keys and are written with commit. The preferences come from
 * SettingsManager.getContext() on first use, so that context must exist before any call.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.Category
import com.velmerel.model.Mood
import com.velmerel.model.MoodItem
import com.velmerel.model.MoodUser

import app.json.defaultGson
import app.model.StickerKind
import app.resources.StringIds
import app.resources.StringRes
import app.utils.todayDate

object MoodManager {

    /**
     * Kotlin's lazy runs clear() once, on the first getPreferences call, and its default
     * synchronized mode gives every thread the same instance.
     */
    private val preferences = lazy { clear() }

    /**
     * Both id and name come from localized strings, so the category id differs with the device
     * language.
     */
    fun buildGeneralCategory(context: Context): Category {
        return Category(
            id = context.getString(StringRes.mood_category_title),
            name = context.getString(StringRes.mood_category_description),
            false,
            type = StickerKind.EMOJI.toString(),
            emoji = "\uD83E\uDEE5",
        )
    }

    /**
     * Only the current mood and the MoodUser history are removed; the popup date, the first entry
     * day, the Mood history and the categories stay.
     */
    fun clearMoodData() {
        getPreferences().edit {
            remove("mood_usercom.hrd.facts")
            remove("mood_user_historiccom.hrd.facts")
        }
    }

    val goodTagPrefix = "tag-mood-good-"

    /**
     * Ids matching getMoodItems; a current mood with any other id, or no current mood, counts as
     * bad in generalTagForMood.
     */
    private val goodMoodIds = listOf("Awesome", "Good")

    val badTagPrefix = "tag-mood-bad-"

    /**
     * Includes "Other", so that mood gets bad tags in reasonTags.
     */
    private val badMoodIds = listOf("Neutral", "Bad", "Terrible", "Other")

    /**
     * Any parse error gives null, and unlike in getHistory it is not reported.
     */
    fun getCurrentMood(): MoodUser? {
        return try {
            getPreferences().getString("mood_usercom.hrd.facts", null)?.let {
                Gson().fromJson(it, MoodUser::class.java)
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A missing key makes Gson return null, giving an empty list. Parse failures are reported to
     * Crashlytics and also give an empty list. Null entries are dropped.
     */
    /** The current mood's reasons, comma-separated; empty without a current mood. */
    fun getReasonsSummary(): String = getCurrentMood()?.reasons.orEmpty().joinToString(", ")

    fun getHistory(): List<MoodUser> {
        val json = getPreferences().getString("mood_user_historiccom.hrd.facts", null)
        // A parameterized type is needed because List<MoodUser> alone erases to List, and Gson
        // would then produce maps instead of MoodUser objects.
        val listType = TypeToken.getParameterized(List::class.java, MoodUser::class.java)
        return runCatching {
            Gson().fromJson<List<MoodUser?>?>(json, listType.type)
        }.onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
            .getOrNull()
            .orEmpty()
            .filterNotNull()
    }

    /**
     * Example: "Good" gives "tag-mood-good-general"; "Neutral", or no current mood, gives
     * "tag-mood-bad-general".
     */
    val generalTagForMood: String get() = when {
        getCurrentMood()?.mood in goodMoodIds -> goodTagPrefix + "general"
        else -> badTagPrefix + "general"
    }

    /**
     * Example: mood "Bad" with reasons ["Work", "Other"] gives ["tag-mood-bad-work",
     * "tag-mood-bad-general"]. A mood id found in neither list adds no tags. The current mood is
     * read and parsed again for every check.
     */
    val reasonTags: ArrayList<String> get() = ArrayList<String>().apply {
        // Requires a current mood: with none stored, !! throws NullPointerException.
        for (moodReason in getCurrentMood()!!.reasons) {
            when {
                getCurrentMood()?.mood in goodMoodIds -> when (moodReason) {
                    "Other" -> goodTagPrefix + "general"
                    else -> goodTagPrefix + moodReason.lowercase()
                }.let(::add)

                getCurrentMood()?.mood in badMoodIds -> when (moodReason) {
                    "Other" -> badTagPrefix + "general"
                    else -> badTagPrefix + moodReason.lowercase()
                }.let(::add)
            }
        }
    }

    /**
     * The day markPopupShown stored, in the form todayDate returns; null until the first call.
     */
    val popupShown get() = getPreferences().getString("mood_popup_showedcom.hrd.facts", null)

    /**
     * These ids are what goodMoodIds and badMoodIds are checked against, so renaming one changes
     * the tags that reasonTags and generalTagForMood produce.
     */
    fun getMoodItems(context: Context): List<MoodItem> {
        return listOf(
            MoodItem(
                id = "Awesome",
                name = context.getString(StringRes.mood_awesome),
                icon = StringIds.ic_mood_awesome,
            ),

            MoodItem(
                id = "Good",
                name = context.getString(StringRes.mood_good),
                icon = StringIds.ic_mood_good,
            ),

            MoodItem(
                id = "Neutral",
                name = context.getString(StringRes.mood_neutral),
                icon = StringIds.ic_mood_neutral,
            ),

            MoodItem(
                id = "Bad",
                name = context.getString(StringRes.mood_bad),
                icon = StringIds.ic_mood_bad,
            ),

            MoodItem(
                id = "Terrible",
                name = context.getString(StringRes.mood_terrible),
                icon = StringIds.ic_mood_terrible,
            ),

            MoodItem(
                id = "Other",
                name = context.getString(StringRes.mood_other),
                icon = StringIds.ic_mood_other,
            ),

        )
            .toMoodList()
    }

    /**
     * Each id, lowercased, becomes a tag suffix in reasonTags; for example, "Studies" gives
     * "tag-mood-good-studies" for a good mood, while "Other" maps to the general tag.
     */
    fun getAllReasonItems(context: Context): List<MoodItem> {
        return listOf(

            MoodItem(
                id = "Relationships",
                name = context.getString(StringRes.mood_reason_relationships),
                icon = StringIds.ic_reason_relationships,
            ),

            MoodItem(
                id = "Family",
                name = context.getString(StringRes.mood_reason_family),
                icon = StringIds.ic_reason_family,
            ),

            MoodItem(
                id = "Work",
                name = context.getString(StringRes.mood_reason_work),
                icon = StringIds.ic_reason_work,
            ),

            MoodItem(
                id = "Friends",
                name = context.getString(StringRes.mood_reason_friends),
                icon = StringIds.ic_reason_friends,
            ),

            MoodItem(
                id = "Health",
                name = context.getString(StringRes.mood_reason_health),
                icon = StringIds.ic_reason_health,
            ),

            MoodItem(
                id = "Studies",
                name = context.getString(StringRes.mood_reason_studies),
                icon = StringIds.ic_reason_studies,
            ),

            MoodItem(
                id = "Weather",
                name = context.getString(StringRes.mood_reason_weather),
                icon = StringIds.ic_reason_weather,
            ),

            MoodItem(
                id = "Sleep",
                name = context.getString(StringRes.mood_reason_sleep),
                icon = StringIds.ic_reason_sleep,
            ),

            MoodItem(
                id = "Other",
                name = context.getString(StringRes.mood_other),
                icon = StringIds.ic_reason_other,
            ),

        )
            .toReasonList()
    }

    /**
     * An empty argument cannot mean that nothing is selected, because it falls back to the stored
     * mood's reasons. With no current mood, every value is null rather than false. Example:
     * ["Work"] gives Work true and the other eight false.
     */
    fun getReasonSelectionMap(reasonsSelected: List<String> = emptyList()): Map<String, Boolean?> {
        val reasons = when {
            reasonsSelected.isEmpty() -> getCurrentMood()?.reasons

            else -> reasonsSelected
        }

        return mapOf(
            "Family" to reasons?.contains("Family"),
            "Friends" to reasons?.contains("Friends"),
            "Work" to reasons?.contains("Work"),
            "Health" to reasons?.contains("Health"),
            "Relationships" to reasons?.contains("Relationships"),
            "Other" to reasons?.contains("Other"),
            "Studies" to reasons?.contains("Studies"),
            "Weather" to reasons?.contains("Weather"),
            "Sleep" to reasons?.contains("Sleep"),
        )
    }

    /**
     * Six of the nine reasons from getAllReasonItems, with the same ids and icons.
     */
    fun getShortReasonItems(context: Context): List<MoodItem> = listOf(
        MoodItem(
            id = "Family",
            name = context.getString(StringRes.mood_reason_family),
            icon = StringIds.ic_reason_family,
        ),

        MoodItem(
            id = "Friends",
            name = context.getString(StringRes.mood_reason_friends),
            icon = StringIds.ic_reason_friends,
        ),

        MoodItem(
            id = "Work",
            name = context.getString(StringRes.mood_reason_work),
            icon = StringIds.ic_reason_work,
        ),

        MoodItem(
            id = "Health",
            name = context.getString(StringRes.mood_reason_health),
            icon = StringIds.ic_reason_health,
        ),

        MoodItem(
            id = "Relationships",
            name = context.getString(StringRes.mood_reason_relationships),
            icon = StringIds.ic_reason_relationships,
        ),

        MoodItem(
            id = "Other",
            name = context.getString(StringRes.mood_other),
            icon = StringIds.ic_reason_other,
        ),
    )
        .toReasonList()

    /**
     * Gives the same text as getReasonsSummary, since joinToString defaults to ", "; the JvmName
     * keeps this getter's JVM name from clashing with getReasonsSummary().
     */
    @get:JvmName("reasonsSummaryValue")
    val reasonsSummary get() = (getCurrentMood()?.reasons ?: emptyList<String>()).joinToString()

    /**
     * Two separate edits: the current mood is written first, then appendToHistory rereads and
     * rewrites the whole history list.
     */
    fun saveMood(mood: MoodUser) {
        getPreferences().edit {
            putString("mood_usercom.hrd.facts", defaultGson.toJson(mood))
        }
        appendToHistory(mood)
    }

    fun recordMood(moodId: String, moodReasons: List<String>) {
        saveMood(
            MoodUser(
                mood = moodId,
                reasons = moodReasons,
            ),
        )
    }

    /**
     * Replaces the current mood without touching the history, so editing a mood adds no second
     * history entry.
     */
    fun updateMood(mood: MoodUser) {
        getPreferences().edit {
            putString("mood_usercom.hrd.facts", defaultGson.toJson(mood))
        }
    }

    fun markPopupShown() {
        getPreferences().edit {
            putString("mood_popup_showedcom.hrd.facts", todayDate())
        }
    }

    /**
     * Both return the receiver unchanged, so the items keep the order they are written in.
     */
    private fun List<MoodItem>.toMoodList(): List<MoodItem> {
        return this
    }

    private fun List<MoodItem>.toReasonList(): List<MoodItem> {
        return this
    }

    /**
     * Builds on getHistory, so if the stored list fails to parse, it is overwritten by a list
     * holding only the new entry.
     */
    private fun appendToHistory(user: MoodUser) {
        val current = getHistory()
        val updated = current + user
        getPreferences().edit {
            putString("mood_user_historiccom.hrd.facts", defaultGson.toJson(updated))
        }
    }

    // Creates the default shared preferences backing the mood data
    private fun clear(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext())

    private fun getPreferences() = preferences.value

    // The mood history and the categories picked for a mood, as the mood screens keep them.

    @JvmStatic
    fun getMoodHistory(): ArrayList<Mood> {
        // A missing key gives an empty list; malformed JSON is not caught here, so Gson's
        // exception reaches the caller.
        val json = getPreferences().getString("pref_mood_historycom.hrd.facts", null) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<Mood>>() {}.type)
    }

    /**
     * JvmStatic lets Java callers call MoodManager.getSelectedMoodCategories() directly, without
     * INSTANCE.
     */
    @JvmStatic
    fun getSelectedMoodCategories(): ArrayList<Category> {
        val json = getPreferences().getString("pref_mood_categoriescom.hrd.facts", null) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<Category>>() {}.type)
    }

    /** Removes the first history entry with the mood's id. */
    @JvmStatic
    fun removeMood(mood: Mood) {
        val moods = getMoodHistory()
        moods.firstOrNull { it.moodId == mood.moodId }?.let { moods.remove(it) }
        // commit = true writes synchronously on the calling thread, so the change is stored when
        // the method returns; the list is rewritten even when no id matched.
        getPreferences().edit(commit = true) {
            putString("pref_mood_historycom.hrd.facts", Gson().toJson(moods))
        }
    }

    @JvmStatic
    fun saveMoodHistory(mood: Mood) {
        val moods = getMoodHistory()
        // Appends without checking moodId, so the same mood can be saved twice, and removeMood
        // then drops only one copy.
        moods.add(mood)
        getPreferences().edit(commit = true) {
            putString("pref_mood_historycom.hrd.facts", Gson().toJson(moods))
        }
    }

    @JvmStatic
    fun setSelectedMoodCategories(categories: ArrayList<Category>) {
        // Replaces the stored categories as a whole with the given list.
        getPreferences().edit(commit = true) {
            putString("pref_mood_categoriescom.hrd.facts", Gson().toJson(categories))
        }
    }

    // The forms the mood screens call.

    fun saveMood(moodId: String, moodReasons: List<String>) = recordMood(moodId, moodReasons)

    /**
     * Same as the two-argument saveMood: it writes a new current mood and appends a history entry,
     * not only the reasons.
     */
    fun saveMoodReasons(moodId: String, moodReasons: List<String>) = recordMood(moodId, moodReasons)

    /**
     * Goes through clearMoodData, so the Mood history and the categories are kept.
     */
    fun resetMoodData() = clearMoodData()

    fun getMoods(context: Context): List<MoodItem> = getMoodItems(context)

    fun getMoodReasons(context: Context): List<MoodItem> = getAllReasonItems(context)

    /**
     * The MoodUser history written by saveMood, not the Mood list from getMoodHistory.
     */
    fun getMoodEntries(): List<MoodUser> = getHistory()

    /** The current mood and its reasons, as the mood events report them. */
    fun getEventProperties(): Map<String, Any?> = mapOf(
        "Mood" to getCurrentMood()?.mood,
        "Mood Reason" to getReasonsSummary(),
    )

    /**
     * Returns the same map as getEventProperties; with no current mood, "Mood" is null and "Mood
     * Reason" is empty.
     */
    fun getMoodReasonProperties(): Map<String, Any?> = getEventProperties()

    /** The day the first mood was registered; null until then. */
    fun getFirstMoodEntry(): String? = getPreferences().getString("mood_first_entrycom.hrd.facts", null)

    /**
     * Overwrites on every call, so the stored day stays the first one only if callers skip this
     * once getFirstMoodEntry is non-null.
     */
    fun saveFirstMoodEntry() {
        getPreferences().edit { putString("mood_first_entrycom.hrd.facts", todayDate()) }
    }
}
