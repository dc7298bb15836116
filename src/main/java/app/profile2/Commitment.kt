package app.profile2

import app.resources.StringRes

/**
 * Daily time the user commits to. label is reported to analytics as "Commitment", value is what
 * the older preference stored and titleRes is the display text.
 */
enum class Commitment(val label: String, val value: String, private val resId: Int) {
    ONE_MINUTE("1 minute a day", "1", StringRes.commitment_one_minute),
    FIVE_MINUTES("5 minutes a day", "5", StringRes.commitment_five_minutes),
    TEN_MINUTES("10 minutes a day", "10", StringRes.commitment_ten_minutes),
    FIFTEEN_MINUTES("15+ minutes a day", "15", StringRes.commitment_fifteen_minutes);

    fun titleRes(): Int = resId

    companion object {
        fun all(): List<Commitment> = entries
    }
}
