/*
 * Holds the muted-author screen's query, chips, suggestions and results.
 */
package app.mute.ui

data class MutedAuthorsState(
    val query: String = "",
    val mutedAuthors: List<MutedAuthorChip> = emptyList(),
    val suggestions: List<String> = emptyList(),
    val results: List<String> = emptyList(),
) {
    /**
     * Whitespace-only queries count as empty.
     */
    val hasQuery: Boolean
        get() = query.isNotBlank()
}
