/*
 * Turns the app's language setting into locales, display options, date patterns and slug suffixes.
 * supportedLanguages pairs a string resource for each language's label with its code, and the
 * other methods filter or reshape that list. Most lookups test the setting with String.contains
 * against each code in list order and take the first hit, so "pt_BR" resolves to "pt". The current
 * language itself comes from SettingsManager. Section names choose which subset of languages is
 * offered.
 */
package com.velmerel.managers

import android.content.Context
import app.model.LocaleOption
import app.resources.StringRes
import app.utils.stripDiacritics
import java.util.Locale

object LanguageManager {
    /**
     * Order matters here. Lookups return the first code contained in their input, and
     * getSectionLanguages' take(2) yields English and Spanish.
     */
    private val supportedLanguages = listOf(
        StringRes.h7 to "en",
        StringRes.i7 to "es",
        StringRes.k7 to "it",
        StringRes.o7 to "pt",
        StringRes.g7 to "de",
        StringRes.j7 to "fr",
        StringRes.r7 to "zh",
        StringRes.l7 to "ja",
        StringRes.m7 to "ko",
        StringRes.p7 to "ru",
        StringRes.f7 to "ar",
        StringRes.s7 to "zh_rtw",
        StringRes.n7 to "nl",
        StringRes.q7 to "tr"
    )

    private val factsSections = listOf("motivation", "iam", "vocabulary", "silbo", "biblewidgets")

    /**
     * mapOf keeps insertion order, and findDatePattern takes the first entry whose codes match.
     * For example, "zh_rtw" gets "yyyy-MM-dd", while "en" matches nothing and falls back to
     * DEFAULT_DATE_PATTERN.
     */
    private val datePatterns = mapOf(
        "dd 'de' MMMM 'de' yyyy" to listOf("es"),
        "yyyy-MM-dd" to listOf("de", "zh", "ko", "zh_rtw"),
        "dd/MM/yyyy" to listOf("fr", "it", "pt", "ar", "nl"),
        "dd.MM.yyyy" to listOf("ru", "tr"),
        "yyyy年MM月dd日" to listOf("ja")
    )
    private const val DEFAULT_DATE_PATTERN = "MMMM dd, yyyy"

    internal fun getDefaultLanguage(): String {
        if ("facts" !in factsSections) return "en"

        val locale = Locale.getDefault()
        return if (isLanguageAvailable(locale.language))
            findLanguageForCode(locale.language)
        else
            "en"
    }

    @JvmStatic
    internal fun getLocales(): List<Locale> = supportedLanguages.map { (_, code) ->
        if (code.contains("_")) {
            // Codes with an underscore become a language plus a country, split at that underscore,
            // with the resource-style "r" prefix dropped from the country.
            val (lang, country) = code.split("_")
            // For example, "zh_rtw" splits into "zh" and "rtw", and the country becomes "tw",
            // which Locale normalizes to "TW".
            Locale(lang, country.removePrefix("r"))
        } else {
            Locale(code)
        }
    }

    @JvmStatic
    internal fun findLanguageForCode(language: String): String {
        // For example, "pt_BR" gives "pt", and a setting that contains no supported code gives
        // "en".
        return supportedLanguages.find { language.contains(it.second) }?.second ?: "en"
    }

    /** The locale of the app's chosen language. */
    fun getLocale(): Locale = toLocale(SettingsManager.getLanguage())

    fun toLocale(language: String): Locale {
        // Every other value is passed whole as the language, so "es" becomes Locale("es") with no
        // country.
        if (language.contains("zh_rtw")) return Locale("zh", "TW")
        return Locale(language)
    }

    fun toAppLanguageTag(languageCode: String): String {
        // Only zh_rtw is rewritten, to the tag "zh-tw". Every other code is returned unchanged.
        return if (languageCode.contains("zh_rtw")) "zh-tw" else languageCode
    }

    // Removes a trailing "-xx" / "_xx" language code; "-" and "_" are treated as interchangeable.
    @JvmStatic
    internal fun stripLanguageSuffix(nameToClear: String): String {
        // Each code becomes a regex alternative in which - and _ both match. For example, "zh-tw"
        // becomes "zh[-_]tw", so both "verses-zh_tw" and "verses-zh-tw" reduce to "verses". The
        // pattern is anchored at the end of the name, so only a trailing suffix is removed.
        val codes = supportedLanguages.map { toAppLanguageTag(it.second).replace(Regex("[-_]"), "[-_]") }
        val pattern = "[-_](${codes.joinToString("|")})$"
        return nameToClear.replace(Regex(pattern), "")
    }

    internal fun findDatePattern(language: String): String {
        return datePatterns.entries.firstOrNull { (_, codes) -> codes.any(language::contains) }
            ?.key ?: DEFAULT_DATE_PATTERN
    }

    private fun isLanguageAvailable(language: String): Boolean {
        // This uses the default section, so only en and es count as available.
        return getSectionLanguages().any { language.contains(it.second) }
    }

    internal fun isRightToLeft(language: String = SettingsManager.language): Boolean {
        return false
    }

    /** The date pattern for [language], for the Java screens. */
    @JvmStatic
    fun getLanguageDateFormat(language: String): String = findDatePattern(language)

    /** The languages with the full content, the ones some sections are offered in only. */
    @JvmStatic
    fun isPrincipalLanguage(language: String): Boolean = isContentLanguage(language)

    fun isContentLanguage(language: String): Boolean {
        if ("facts" in factsSections) {
            return language.contains("en") || language.contains("es")
        }
        return language.contains("en")
    }

    /** Whether the app's current language has the full content the chat features need. */
    fun isSupportedLanguage(): Boolean = isContentLanguage(getCurrentLanguage())

    internal fun normalizeLanguage(language: String = SettingsManager.language): String {
        return toAppLanguageTag(language)
    }

    /**
     * Labels are resolved in the given context, which sets their display language, and then sorted
     * by LabelComparator.
     */
    fun getLanguageOptions(context: Context): List<LocaleOption> {
        return getSectionLanguages()
            .map { toLocaleOption(it, context) }
            .sortedWith(LabelComparator())
    }

    private fun toLocaleOption(language: Pair<Int, String>, context: Context): LocaleOption {
        return LocaleOption(context.getString(language.first), language.second)
    }

    /**
     * Each subset keeps the order of supportedLanguages. Unknown section names, including the
     * default "facts", get the first two entries, en and es.
     */
    private fun getSectionLanguages(section: String = "facts"): List<Pair<Int, String>> = when (section) {
        "vocabulary", "silbo" ->
            supportedLanguages.filter { it.second in listOf("en", "es", "it", "fr", "pt", "de") }

        "motivation", "iam" ->
            supportedLanguages

        "biblewidgets" ->
            supportedLanguages.filter { it.second in listOf("en", "es", "pt") }

        else ->
            supportedLanguages.take(2)
    }

    /**
     * Labels are compared with diacritics stripped, so "Español" sorts as "Espanol". compareValues
     * on strings is case-sensitive, so uppercase letters sort before lowercase ones.
     */
    class LabelComparator : Comparator<LocaleOption> {
        override fun compare(o1: LocaleOption, o2: LocaleOption): Int {
            val label1 = o1.name.stripDiacritics()
            val label2 = o2.name.stripDiacritics()
            return compareValues(label1, label2)
        }
    }

    fun getCurrentLanguage(): String = SettingsManager.getLanguage()

    fun currentLanguage(): String = getCurrentLanguage()

    fun getLanguage(): String = getCurrentLanguage()

    fun currentLocale(): Locale = getLocale()
}
