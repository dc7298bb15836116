package app.onboarding3

import app.resources.StringRes

/**
 * Sample words of the vocabulary level quiz, six per level; the user marks the ones they know.
 * The lowercased name is reported to analytics.
 */
enum class Word(val titleRes: Int) {
    WordBeginner1(StringRes.onboarding_word_beginner_1),
    WordBeginner2(StringRes.onboarding_word_beginner_2),
    WordBeginner3(StringRes.onboarding_word_beginner_3),
    WordBeginner4(StringRes.onboarding_word_beginner_4),
    WordBeginner5(StringRes.onboarding_word_beginner_5),
    WordBeginner6(StringRes.onboarding_word_beginner_6),
    WordIntermediate1(StringRes.onboarding_word_intermediate_1),
    WordIntermediate2(StringRes.onboarding_word_intermediate_2),
    WordIntermediate3(StringRes.onboarding_word_intermediate_3),
    WordIntermediate4(StringRes.onboarding_word_intermediate_4),
    WordIntermediate5(StringRes.onboarding_word_intermediate_5),
    WordIntermediate6(StringRes.onboarding_word_intermediate_6),
    WordAdvanced1(StringRes.onboarding_word_advanced_1),
    WordAdvanced2(StringRes.onboarding_word_advanced_2),
    WordAdvanced3(StringRes.onboarding_word_advanced_3),
    WordAdvanced4(StringRes.onboarding_word_advanced_4),
    WordAdvanced5(StringRes.onboarding_word_advanced_5),
    WordAdvanced6(StringRes.onboarding_word_advanced_6);

    val textRes: Int get() = titleRes

    fun displayName(): Int = titleRes
}
