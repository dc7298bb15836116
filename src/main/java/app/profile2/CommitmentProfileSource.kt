/*
 * Fills a profile's missing commitments from a stored preference string; a profile that already
 * has commitments passes through as is.
 */
package app.profile2

import android.content.SharedPreferences

class CommitmentProfileSource(
    preferences: SharedPreferences,
) : PreferenceProfileSource(preferences) {
    override fun applyTo(profile: Profile): Profile =
        if (profile.commitments != null) {
            profile
        } else {
            loadStoredCommitment()?.let { profile.copy(commitments = it) } ?: profile
        }

    val preferenceKey: String
        get() = "pref_commitmentcom.hrd.facts"

    /**
     * If no Commitment value matches, this returns null, so applyTo leaves the profile unchanged.
     */
    fun loadStoredCommitment(): Commitment? {
        val commitment = preferences.getString(preferenceKey, "").orEmpty()
        return Commitment.all().firstOrNull { it.value == commitment }
    }
}
