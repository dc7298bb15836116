/*
 * Lists relationship statuses, each with an English label and a string resource. apiValue
 * lowercases the constant name, so SINGLE_OPEN gives "single_open", and renaming a constant
 * changes what the API receives.
 */
package app.profile2

import app.resources.StringRes

enum class RelationshipStatus(val label: String, val resId: Int) {
    HAPPY_RELATIONSHIP("In a happy relationship", StringRes.relationship_happy),
    CHALLENGING_RELATIONSHIP("In a challenging relationship", StringRes.relationship_challenging),
    HAPPILY_SINGLE("Happily single", StringRes.relationship_happily_single),
    SINGLE_OPEN("Single and open to connection", StringRes.relationship_single_open),
    RECENTLY_OUT("Recently out of a relationship", StringRes.relationship_recently_out),
    MARRIED_RELATIONSHIP("Married", StringRes.relationship_married),
    DATING_COURTING_RELATIONSHIP("Dating/courting", StringRes.relationship_dating_courting),
    SINGLE("Single", StringRes.relationship_single),
    WIDOWED("Widowed", StringRes.relationship_widowed),
    NOT_INTERESTED("Not interested in this topic", StringRes.relationship_not_interested);

    /** Value sent to the recommendations API. */
    val apiValue: String get() = name.lowercase()

    companion object {
        // Builds a new list on each read, holding six of the ten statuses; MARRIED_RELATIONSHIP,
        // DATING_COURTING_RELATIONSHIP, SINGLE and WIDOWED are left out.
        val featured: List<RelationshipStatus>
            get() = listOf(
                HAPPY_RELATIONSHIP,
                CHALLENGING_RELATIONSHIP,
                HAPPILY_SINGLE,
                SINGLE_OPEN,
                RECENTLY_OUT,
                NOT_INTERESTED,
            )
    }
}
