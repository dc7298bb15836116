/*
 * Appends the app language tag to a slug, so "psalm" becomes "psalm-es", unless the tag is English
 * or empty.
 */
package com.velmerel.managers

/**
 * The default language is read once, when the instance is built.
 */
class SlugLanguageSuffixer(
    private val language: String = SettingsManager.language
) : (String) -> String {
    override fun invoke(slug: String): String {
        val tag = LanguageManager.toAppLanguageTag(language)
        return if (tag.isNotEmpty() && tag != "en") "$slug-$tag" else slug
    }
}
