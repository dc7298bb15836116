/*
 * Tests whether a category slug belongs to a muted set by comparing lowercased slugs after
 * repeatedly stripping a language suffix and "-f" or "-m" endings. The suffix list is fixed when
 * the filter is built.
 */
package com.velmerel.managers.muted

import com.velmerel.managers.SettingsManager

class MutedCategoryFilter(categorySlugs: List<String>) {
    private val suffixes = listOf("-${SettingsManager.language}", "-f", "-m")
    private val normalizedSlugs = categorySlugs.map { stripSuffix(it) }.toSet()

    // Repeatedly removes language and gender suffixes from a lowercased slug.
    private fun stripSuffix(slug: String): String {
        var s = slug.lowercase()
        while (true) {
            // The length check keeps a slug from shrinking to empty; with language "en",
            // "Faith-en-f" loses "-f" and then "-en", becoming "faith".
            val suffix = suffixes.firstOrNull { s.endsWith(it) && s.length > it.length } ?: break
            s = s.dropLast(suffix.length)
        }
        return s
    }

    fun matches(slug: String): Boolean {
        if (normalizedSlugs.isEmpty()) return false
        return normalizedSlugs.contains(stripSuffix(slug))
    }

    fun isEmpty(): Boolean = normalizedSlugs.isEmpty()
}
