package app.profile2

import app.resources.StringRes

/**
 * label is reported to analytics as "Denomination", and resId is the display text.
 */
enum class FaithDenomination(val label: String, val resId: Int) {
    CATHOLIC("Catholic", StringRes.religion_catholic),
    PROTESTANT("Protestant", StringRes.religion_protestant),
    ORTHODOX("Orthodox", StringRes.denomination_orthodox),
    NON_DENOMINATIONAL("Non-denominational", StringRes.religion_non_denominational),
    OTHER("Other", StringRes.religion_other);

    val labelRes: Int get() = resId
}
