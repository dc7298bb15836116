package app.profile2

import app.resources.StringRes

/**
 * Age bracket asked in onboarding. label is reported to analytics as "Age", value is what the
 * older preference stored, apiValue is sent to recommendations and resId is the display text.
 */
enum class AgeRange(val label: String, val value: String, val apiValue: String, val resId: Int) {
    FROM_13_TO_17("13-17", "13-17", "13_17", StringRes.age_range_13_17),
    FROM_18_TO_24("18-24", "18-24", "18_24", StringRes.age_range_18_24),
    FROM_25_TO_34("25-34", "25-34", "25_34", StringRes.age_range_25_34),
    FROM_35_TO_44("35-44", "35-44", "35_44", StringRes.age_range_35_44),
    FROM_45_TO_54("45-54", "45-54", "45_54", StringRes.age_range_45_54),
    FROM_55_TO_64("55-64", "55-64", "55_64", StringRes.age_range_55_64),
    FROM_65("65+", "65+", "65_plus", StringRes.age_range_65_plus);

    /** Stable id of the option (the constant name). */
    val id: String get() = name

    val titleRes: Int get() = resId

    companion object {
        fun all(): List<AgeRange> = entries
    }
}
