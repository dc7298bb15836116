/*
 * Lists religion choices, each with an English label and a string resource, plus a featured
 * subset.
 */
package app.profile2

import app.resources.StringRes

enum class ReligionType(val label: String, val resId: Int) {
    CHRISTIANITY("Christianity", StringRes.religion_christianity),
    JUDAISM("Judaism", StringRes.religion_judaism),
    ISLAMISM("Islamism", StringRes.religion_islamism),
    HINDUISM("Hinduism", StringRes.religion_hinduism),
    BUDDHISM("Buddhism", StringRes.religion_buddhism),
    CATHOLIC("Catholic", StringRes.religion_catholic),
    PROTESTANT("Protestant", StringRes.religion_protestant),
    NON_DENOMINATIONAL("Non-denominational", StringRes.religion_non_denominational),
    OTHER("Other", StringRes.religion_other);

    companion object {
        /**
         * Builds a new list on each read, holding six of the nine entries; CATHOLIC, PROTESTANT
         * and NON_DENOMINATIONAL are omitted and OTHER comes last.
         */
        val featured: List<ReligionType>
            get() = listOf(
                CHRISTIANITY,
                JUDAISM,
                ISLAMISM,
                HINDUISM,
                BUDDHISM,
                OTHER,
            )
    }
}
