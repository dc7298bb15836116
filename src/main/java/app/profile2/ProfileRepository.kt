/*
 * Stores the profile as JSON under "user_profile" in app preferences and logs its analytics map on
 * each save. Loading decodes the JSON, then runs each source in list order to fill fields that are
 * still empty. updateProfile chains load, transform and save.
 */
package app.profile2

import android.content.SharedPreferences

import androidx.core.content.edit

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder

import app.utils.getAppPreferences2
import app.json.getDefaultJsonFormat

object ProfileRepository {
    private val preferences: SharedPreferences get() =
        getAppPreferences2(AppContextHolder.appContext)
    private val sources by lazy {
        listOf(
            CommitmentProfileSource(preferences),
            AgeProfileSource(preferences),
        )
    }

    fun loadProfile(): Profile {
        val payload = preferences.getString("user_profile", null)
        // A missing payload, bad JSON or a failing source each end in a default Profile().
        return runCatching { requireNotNull(payload) }
            .mapCatching { getDefaultJsonFormat().decodeFromString<Profile>(it) }
            .mapCatching { profile ->
                sources.fold(profile) { currentProfile, source -> source.applyTo(currentProfile) }
            }
            .getOrNull() ?: Profile()
    }

    fun saveProfile(profile: Profile) {
        // Analytics are sent before encoding, so they are tracked even when encoding fails and
        // nothing is written.
        val pairs = profile.toAnalyticsMap().map { (key, value) -> key to value }
        AnalyticsManager.trackPairs(*pairs.toTypedArray())
        runCatching { getDefaultJsonFormat().encodeToString(profile) }
            .onSuccess { payload ->
                preferences.edit { putString("user_profile", payload) }
            }
    }

    fun updateProfile(transform: (Profile) -> Profile) {
        saveProfile(transform(loadProfile()))
    }
}
