/*
 * Rewrites slugs by folding them through ordered lists of string functions, each taking the
 * previous one's output; refineSlug, toPlainSlug and buildSlugInfo each chain a different list,
 * and buildSlugInfo also keeps each handler's separate result.
 */
package com.velmerel.managers

import app.content.model.SlugCriteria
import app.profile2.GenderRepository

object SlugProcessor {
    /**
     * Order matters: each handler gets the previous handler's output, and an empty list returns
     * the slug unchanged.
     */
    private fun applySlugHandlers(slug: String, handlers: List<(String) -> String>): String {
        return handlers.fold(slug) { acc, handler ->
            handler(acc)
        }
    }

    private fun optimizeSlug(slug: String): String = GenderRepository.stripGenderSuffix(slug)

    private fun processSlug(slug: String): String = LanguageManager.stripLanguageSuffix(slug)

    fun refineSlug(slug: String) = applySlugHandlers(slug, listOf(
        ::optimizeSlug,
        ::processSlug
    ))

    fun toPlainSlug(slug: String): String {
        return applySlugHandlers(slug, listOf(
            SlugFormatter(),
            SlugLanguageSuffixer()
        ))
    }

    /**
     * The toSet step drops the copy when suffixing leaves the slug as it was, so the list holds
     * one or two entries.
     */
    fun variantsOf(slug: String): List<String> {
        return listOf(
                SlugLanguageSuffixer().invoke(slug),
                slug
            ).toSet().toList()
    }

    fun buildSlugInfo(
        slug: String,
        language: String = SettingsManager.getLanguage(),
        gender: String = GenderRepository.getGenderSuffix()
    ): SlugCriteria {
        val slugHandlers = listOf<(String) -> String>(
            SlugFormatter(),
            SlugLanguageSuffixer(language),
            GenderSuffixer(gender)
        )
        // The chained result comes first; the separate results follow handler order.
        return SlugCriteria(
            applySlugHandlers(slug, slugHandlers),
            // Each handler applied to the original slug on its own
            slugHandlers.map { it(slug) }
        )
    }
}
