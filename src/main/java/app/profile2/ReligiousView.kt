/*
 * Lists the three answers to whether the user is religious, each with an English label and a
 * string resource.
 */
package app.profile2

import app.resources.StringRes

enum class ReligiousView(val label: String, val resId: Int) {
    YES("Yes", StringRes.religious_yes),
    NO("No", StringRes.religious_no),
    SPIRITUAL("Spiritual but not religious", StringRes.religious_spiritual);

    /** Value sent to the recommendations API. */
    val apiValue: String get() = name.lowercase()

    companion object {
        // Holds all three entries in declaration order, in a new list on each read.
        val options: List<ReligiousView>
            get() = listOf(YES, NO, SPIRITUAL)
    }
}
