/*
 * Immutable state for keyword text entry that derives the keyword list and whether an import may
 * start.
 */
package app.menu.own

data class ImportOwnContentState(
    val text: String = "",
    val isSaving: Boolean = false,
    val result: String? = null,
    val failure: String? = null,
) {
    // Trimmed non-empty lines, deduplicated case-insensitively (first occurrence wins).
    val distinctKeywords: List<String>
        get() = text
            .lines()
            .map(String::trim)
            .filter(String::isNotEmpty)
            .distinctBy(String::lowercase)

    /**
     * For example, text made only of blank lines yields no keywords, so this is false even when
     * idle.
     */
    val shouldImport: Boolean
        get() = !isSaving && result == null && distinctKeywords.isNotEmpty()
}
