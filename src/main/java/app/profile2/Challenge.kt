package app.profile2

import app.resources.StringRes

/** The user's main current challenge; title is the display text. */
enum class Challenge(val label: String, val title: Int) {
    STRESS("Stress", StringRes.challenge_stress),
    ANXIETY("Anxiety", StringRes.challenge_anxiety),
    LONELINESS("Loneliness", StringRes.challenge_loneliness),
    SELF_DOUBT("Self-doubt", StringRes.challenge_self_doubt),
    MOTIVATION("Lack of motivation", StringRes.challenge_motivation),
    OTHER("Other", StringRes.challenge_other);

    /** Value sent to the recommendations API. */
    val apiValue: String get() = name.lowercase()
}
