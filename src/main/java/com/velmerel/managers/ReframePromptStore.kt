/*
 * Persists reframe state as Gson JSON in app SharedPreferences: the timestamps of request attempts
 * used for a limit check, a short history of user prompts, and an information-viewed flag. Each
 * call reads the stored value, changes it in memory and writes it back, and nothing is cached.
 * Stored data that is missing or fails to parse reads as an empty list.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.json.getDefaultGson
import app.model.Prompt
import app.resources.StringRes
import app.utils.getAppPreferences

object ReframePromptStore {

    fun isLimitReached(
        nowMs: Long = System.currentTimeMillis()
    ): Boolean = isLimitReached(loadAttempts(), nowMs)

    fun recordAttempt(
        nowMs: Long = System.currentTimeMillis()
    ) {
        // Keeps what filterAttemptsInWindow returns for nowMs and then appends nowMs, so the
        // newest attempt is always last.
        val pruned = filterAttemptsInWindow(loadAttempts(), nowMs)
        saveAttempts(pruned + nowMs)
    }



    fun fillAttempts(
        count: Int,
        nowMs: Long = System.currentTimeMillis()
    ) {
        // Negative counts become zero, e.g. fillAttempts(3, t) stores [t, t, t] and
        // fillAttempts(0) clears the history.
        val filledAttempts = List(count.coerceAtLeast(0)) { nowMs }
        saveAttempts(filledAttempts)
    }


    /**
     * A missing key passes null to fromJson, which yields null and so an empty list, and malformed
     * JSON is caught the same way.
     */
    private fun loadAttempts(): List<Long> = runCatching {
        getDefaultGson().fromJson(
            getPreferences().getString("reframe_thoughts_request_attempts", null),
            LongArray::class.java
        )?.toList()
    }.getOrNull().orEmpty()

    fun isInformationViewed(): Boolean {
        return getPreferences().getBoolean("reframe_thoughts_information_viewed", false)
    }

    fun setInformationViewed(viewed: Boolean) {
        getPreferences().edit {
            putBoolean("reframe_thoughts_information_viewed", viewed)
        }
    }



    /**
     * Written as a JSON array of longs so loadAttempts can read it back as a LongArray.
     */
    private fun saveAttempts(attempts: List<Long>) {
        getPreferences().edit {
            putString(
                "reframe_thoughts_request_attempts",
                getDefaultGson().toJson(attempts.toLongArray())
            )
        }
    }


    private fun getPreferences(): SharedPreferences =
        SettingsManager.getContext().getAppPreferences()

    /**
     * The oldest prompts sit at the front, so trimming drops index 0 until at most maxHistory
     * remain. A maxHistory of zero or less leaves an empty list.
     */
    fun addPrompt(newPrompt: Prompt, maxHistory: Int = 4) {
        val currentPrompts = loadUserPrompts().toMutableList()
        currentPrompts.add(newPrompt)
        while (currentPrompts.size > maxHistory) {
            currentPrompts.removeAt(0)
        }
        saveUserPrompts(currentPrompts)
    }

    fun removePrompt(promptId: String) {
        val currentPrompts = loadUserPrompts().toMutableList()
        // Only the first prompt with a matching id is removed, and nothing is written when no
        // prompt matches.
        val indexToRemove = currentPrompts.indexOfFirst { it.id == promptId }
        if (indexToRemove != -1) {
            currentPrompts.removeAt(indexToRemove)
            saveUserPrompts(currentPrompts)
        }
    }

    fun getAllPrompts(context: Context): List<Prompt> {
        // User prompts come newest first, followed by the four defaults in a new random order on
        // each call.
        return loadUserPrompts().reversed() + defaultPrompts(context)
    }

    private fun defaultPrompts(context: Context): List<Prompt> {
        return listOf(
            Prompt(prompt = context.getString(StringRes.reframe_default_prompt_1)),
            Prompt(prompt = context.getString(StringRes.reframe_default_prompt_2)),
            Prompt(prompt = context.getString(StringRes.reframe_default_prompt_3)),
            Prompt(prompt = context.getString(StringRes.reframe_default_prompt_4))
        ).shuffled()
    }

    fun saveUserPrompts(value: List<Prompt>) {
        val json = getDefaultGson().toJson(value)
        getPreferences().edit {
            putString("reframe_thoughts_user_prompts", json)
        }
    }

    fun loadUserPrompts(): List<Prompt> {
        val prefs = getPreferences()
        val jsonString = prefs.getString("reframe_thoughts_user_prompts", null)
        val typeToken = TypeToken.getParameterized(List::class.java, Prompt::class.java)
        // Null elements are dropped, and parse failures are reported to Crashlytics and give an
        // empty list.
        return runCatching { Gson().fromJson<List<Prompt>>(jsonString, typeToken.type) }
            .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
            .getOrNull()
            ?.filterNotNull()
            .orEmpty()
    }

    /** True once the user has stored prompts of their own. */
    fun hasPrompts(): Boolean = loadUserPrompts().isNotEmpty()
}
