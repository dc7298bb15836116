/*
 * Holds a slug and alternatives; allSlugs merges them without duplicates.
 */
package app.content.model

data class SlugCriteria(
    val slug: String,
    val alternatives: List<String>
) {
    val allSlugs: Set<String>
        get() = listOf(slug, *alternatives.toTypedArray()).toSet()
}
