package app.profile2

import app.resources.StringRes

/** How familiar the user is with affirmations; labelRes is the display text. */
enum class AffirmationFamiliarity(val label: String, val labelRes: Int) {
    NEW("New to affirmations", StringRes.familiarity_new),
    SOMETIMES("Use them sometimes", StringRes.familiarity_sometimes),
    DAILY("Use them daily", StringRes.familiarity_daily);

    /** Id reported with the familiarity answer. */
    val id: String get() = name.lowercase()

    /** Value sent to the recommendations API. */
    val apiValue: String get() = name.lowercase()
}
