/*
 * Decides whether a quote is hidden, based on the user's muted tags and the latest topic snapshot.
 * The constructor turns author tags into token lists and uses topic tags to select snapshot
 * topics, whose quote ids, texts, slugs and keywords become lookup collections. isMuted checks
 * author, quote id, keywords and normalized text in that order and stops at the first hit. The
 * Tokenizer companion holds the text normalization used both while building these collections and
 * while matching.
 */
package com.velmerel.managers.muted

import java.text.Normalizer

class MutedTopicFilter(mutedContents: List<String>, snapshot: MutedTopicSnapshot?) {

    private val mutedQuotes: Set<String>
    private val authorPatterns: List<List<String>>
    private val exactWords: Set<String>
    private val prefixWords: List<String>
    private val padded_phrases: List<String>
    val phraseFilter: MutedCategoryFilter
    private val mutedQuoteIds: Set<String>

    init {
        authorPatterns = mutedContents.mapNotNull { MutedContentTags.extractAuthor(it) }
            .map { Tokenizer.tokenize(it) }
            .filter { it.isNotEmpty() }

        // Only topics that are both muted by a tag and present in the snapshot contribute; with a
        // null snapshot, every topic-based collection is empty.
        val ids = mutedContents.mapNotNull { MutedContentTags.extractTopicId(it) }.toSet()
        val idToTopic = snapshot?.topics ?: emptyMap()
        val relevantTopics = idToTopic.filterKeys { it in ids }.values

        mutedQuoteIds = relevantTopics.flatMap { it.quoteIds }.toSet()
        mutedQuotes = relevantTopics.flatMap { it.quoteTexts }.toSet()
        phraseFilter = MutedCategoryFilter(relevantTopics.flatMap { it.categorySlugs })

        // Keywords are lowercased here because matching compares them with lowercased words.
        val phrases = relevantTopics.flatMap { it.keywords ?: emptyList() }
            .map { it.lowercase() }

        val words = phrases.filter { !it.contains(" ") }
        exactWords = words.filter { !it.endsWith("*") }.toSet()
        // A trailing "*" marks a prefix match.
        prefixWords = words.filter { it.endsWith("*") }.map { it.dropLast(1) }
        // Multi-word phrases are padded so they only match on word boundaries.
        padded_phrases = phrases.filter { it.contains(" ") }.map { " $it " }
    }

    fun isEmpty(): Boolean = authorPatterns.isEmpty() && mutedQuoteIds.isEmpty() && mutedQuotes.isEmpty() && phraseFilter.isEmpty() &&
        exactWords.isEmpty() && prefixWords.isEmpty() && padded_phrases.isEmpty()

    fun isMuted(quoteId: String, quote: String): Boolean {
        if (authorPatterns.isNotEmpty()) {
            val tokens = Tokenizer.extractAuthorTokens(quote)
            if (tokens != null) {
                // The match must be contiguous: pattern [x, y] matches author tokens [w, x, y] but
                // not [x, z, y].
                if (authorPatterns.any { Tokenizer.containsSubsequence(it, tokens) }) return true
            }
        }
        if (quoteId in mutedQuoteIds) return true

        if (matchesKeyword(quote)) return true
        if (mutedQuotes.isNotEmpty()) {
            if (Tokenizer.normalizeQuote(quote) in mutedQuotes) return true
        }

        return false
    }

    private fun matchesKeyword(quote: String): Boolean {
        if (exactWords.isEmpty() && prefixWords.isEmpty() && padded_phrases.isEmpty()) return false
        // Single words are checked against the quote without its author, so an author's name
        // cannot set off a word match.
        val cleaned = MutedSnapshotUtils.stripAuthor(quote)
        for (token in Tokenizer.splitLetterWords(cleaned)) {
            if (token in exactWords) return true
            if (prefixWords.any { token.startsWith(it) }) return true
        }
        if (padded_phrases.isEmpty()) return false
        // Padding both sides lets " ice cream " match " i like ice cream " but not " nice creamery
        // ".
        val padded = " ${Tokenizer.splitLetterWords(quote).joinToString(" ")} "
        return padded_phrases.any { padded.contains(it) }
    }

    companion object Tokenizer {
        private fun extractAuthorTokens(text: String): List<String>? {
            val name = MutedSnapshotUtils.extractAuthorName(text) ?: return null
            // Text after " @ " that looks like a time, such as 12:30, is not treated as an author.
            if (MutedSnapshotUtils.timePattern.matches(name)) return null
            return tokenize(name)
        }

        private fun containsSubsequence(needle: List<String>, haystack: List<String>): Boolean {
            if (needle.size > haystack.size) return false
            for (i in 0..(haystack.size - needle.size)) {
                if (haystack.subList(i, i + needle.size) == needle) return true
            }
            return false
        }

        private fun splitLetterWords(text: String): List<String> =
            text.lowercase().split(Regex("[^\\p{L}]+")).filter { it.isNotEmpty() }

        fun tokenize(name: String): List<String> =
            Normalizer.normalize(name, Normalizer.Form.NFD)
                .replace(Regex("\\p{Mn}+"), "")
                .lowercase()
                .split(Regex("[^\\p{L}\\p{N}]+"))
                .filter { it.isNotEmpty() }

        fun normalizeQuote(quote: String): String =
            MutedSnapshotUtils.stripAuthor(quote)
                .substringBefore("\n")
                .trim()
                .lowercase()
    }
}
