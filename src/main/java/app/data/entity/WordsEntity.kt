/*
 * Holds one word with optional pronunciation, synonyms, examples, antonyms, etymology and
 * practice-correct ratio.
 */
package app.data.entity

data class WordsEntity(
    val id: Long,
    val word: String,
    val respelling: String?,
    val ipa: String?,
    val synonyms: String?,
    val examples: String?,
    val antonyms: String?,
    val etymology: String?,
    val practiceCorrectRatio: Float?
)
