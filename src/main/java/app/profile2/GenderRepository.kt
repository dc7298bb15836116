/*
 * Reads and writes the user's gender in the app's default shared preferences. It also offers the
 * Gender options a user can pick, plus helpers that strip or add a gender suffix on slugs. If the
 * gender key was never written, getSavedGender returns "prefer not to say". The preferences object
 * is built lazily and reads AppContextHolder.appContext on first access.
 */
package app.profile2

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.velmerel.managers.AppContextHolder

import androidx.preference.PreferenceManager
import app.model.Gender

object GenderRepository {
    private val preferencesLazy: Lazy<SharedPreferences> = lazy(::createPreferences)

    private val context: Context
        get() = AppContextHolder.appContext

    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    private fun createPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    @JvmStatic
    fun getSavedGender(): String? = preferences.getString(
        "pref_gendercom.hrd.facts"
    ,"prefer not to say")

    fun getGenderOptions(): List<Gender> = Gender.entries

    /** The genders a user can pick: every option except the empty one. */
    fun availableGenders(): List<Gender> = getGenderOptions().filter { it.value.isNotEmpty() }

    fun setGender(gender: String) {
        val savedGender = getSavedGender()
        // The result of this comparison is discarded
        savedGender == gender
        persistGender(gender)
    }

    /**
     * Removes one trailing _f, _m, -f or -m, so "card_f" becomes "card"; any other ending is kept.
     */
    fun stripGenderSuffix(nameToClear: String): String =
        Regex("[_-]([fm])$").replace(nameToClear, "")

    fun addGenderSuffix(slug: String): String {
        // An empty suffix returns the slug as is, and the endsWith check keeps a repeated call
        // from appending the suffix twice.
        val suffix = getGenderSuffix().takeIf(String::isNotEmpty) ?: return slug
        if (slug.endsWith(suffix)) return slug
        return "$slug$suffix"
    }

    fun getGenderSuffix(): String {
        return ""
    }

    fun persistGender(gender: String) {
        preferences.edit { putString("pref_gendercom.hrd.facts", gender) }
    }

    fun setGenderUpdated(updated: Boolean) {
        preferences.edit { putBoolean("pref_gender_updatedcom.hrd.facts", updated) }
    }
}
