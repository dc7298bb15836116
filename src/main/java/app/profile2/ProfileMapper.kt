/*
 * Flattens a Profile into analytics key/value pairs, adding a key only for the fields that are
 * set. An object exposes the same mapping.
 */
package app.profile2

import android.content.Context

import com.velmerel.managers.AppContextHolder

import app.utils.createLocalizedContext

// Map Profile to analytics map
fun Profile.toAnalyticsMap(): Map<String, Any?> = buildMap {
    religious?.let { put("Religious", it.label) }
    religion?.let { put("Religion", it.label) }
    relationship?.let { put("Relationship", it.label) }
    commitments?.let { put("Commitment", it.label) }
    intention?.let {
        // Each intention is read through a context made by createLocalizedContext("en"), and the
        // texts are joined with "+", so two intentions give "First+Second".
        val currentContext = AppContextHolder.appContext.createLocalizedContext("en")
        put("Intention", it.joinToString("+") { localize(currentContext, it) })
    }
    moodDetails?.let { put("Mood details", it) }
    age?.let { put("Age", it.label) }
    faithDenomination?.let { put("Denomination", it.label) }
    vocabularyLevel?.let {
        // Only the first character is uppercased, so "advanced" becomes "Advanced".
        val name = it.replaceFirstChar { char -> char.uppercase() }
        put("Vocabulary Level", name)
    }
}

private fun localize(context: Context, intention: Intention): CharSequence =
    context.getString(intention.resId)

/** Facade of the mapping above, for callers that name it through ProfileMapper. */
object ProfileMapper {
    fun toAnalyticsMap(profile: Profile): Map<String, Any?> = profile.toAnalyticsMap()
}
