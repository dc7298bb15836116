/*
 * Immutable pair of flags, both false by default, changed through copy.
 */
package quiz2

data class ForYouSectionState(
    val showHistory: Boolean = false,
    val showMistakes: Boolean = false
)
