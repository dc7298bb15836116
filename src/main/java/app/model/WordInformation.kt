/*
 * Holds lookup details for a word and computes a short example preview.
 */
package app.model

data class WordInformation(
    val synonyms: List<String> = emptyList(),
    val examples: List<String> = emptyList(),
    val antonyms: List<String> = emptyList(),
    val etymology: String? = null,
    /** The word of the Words row read. */
    val word: String = ""
){

    /**
     * Skips examples beginning with *name* in any case, then keeps the first two.
     */
    val previewExamples: List<String>
        get() = examples
            .filterNot { it.startsWith("*name*", ignoreCase = true) }
            .take(2)
    /**
     * Antonyms are ignored, so an entry with only antonyms counts as empty.
     */
    val hasContent: Boolean
        get() = !(synonyms.isEmpty() && previewExamples.isEmpty()
                && etymology.isNullOrBlank())
}
