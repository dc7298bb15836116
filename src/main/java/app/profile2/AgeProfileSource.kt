/*
 * Fills a profile's missing age from a stored preference string and leaves any age that is already
 * set untouched.
 */
package app.profile2

import android.content.SharedPreferences

class AgeProfileSource(
    preferences: SharedPreferences,
) : PreferenceProfileSource(preferences) {
    override fun applyTo(profile: Profile): Profile =
        if (profile.age != null) {
            profile
        } else {
            loadStoredAge()?.let { profile.copy(age = it) } ?: profile
        }

    val preferenceKey: String
        get() = "pref_agecom.hrd.facts"

    fun loadStoredAge(): AgeRange? {
        val age = preferences.getString(preferenceKey, "").orEmpty()
        // Returns the first AgeRange whose value equals the stored string, or null when none
        // matches.
        return AgeRange.all().firstOrNull { it.value == age }
    }
}
