/*
 * Base for sources that fill a Profile from shared preferences; applyTo returns the resulting
 * profile.
 */
package app.profile2

import android.content.SharedPreferences

abstract class PreferenceProfileSource(
    appPreferences: SharedPreferences
) {
    protected val preferences: SharedPreferences = appPreferences

    abstract fun applyTo(profile: Profile): Profile
}
