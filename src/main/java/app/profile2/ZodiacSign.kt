package app.profile2

import app.resources.StringRes
import com.velmerel.facts.R

/** Zodiac signs in calendar order; label is the display text and iconRes the sign's icon. */
enum class ZodiacSign(val label: Int, val iconRes: Int) {
    ARIES(StringRes.zodiac_aries, R.drawable.ic_zodiac_aries),
    TAURUS(StringRes.zodiac_taurus, R.drawable.ic_zodiac_taurus),
    GEMINI(StringRes.zodiac_gemini, R.drawable.ic_zodiac_gemini),
    CANCER(StringRes.zodiac_cancer, R.drawable.ic_zodiac_cancer),
    LEO(StringRes.zodiac_leo, R.drawable.ic_zodiac_leo),
    VIRGO(StringRes.zodiac_virgo, R.drawable.ic_zodiac_virgo),
    LIBRA(StringRes.zodiac_libra, R.drawable.ic_zodiac_libra),
    SCORPIO(StringRes.zodiac_scorpio, R.drawable.ic_zodiac_scorpio),
    SAGITTARIUS(StringRes.zodiac_sagittarius, R.drawable.ic_zodiac_sagittarius),
    CAPRICORN(StringRes.zodiac_capricorn, R.drawable.ic_zodiac_capricorn),
    AQUARIUS(StringRes.zodiac_aquarius, R.drawable.ic_zodiac_aquarius),
    PISCES(StringRes.zodiac_pisces, R.drawable.ic_zodiac_pisces);

    /** Value sent to the recommendations API. */
    val apiValue: String get() = name.lowercase()
}
