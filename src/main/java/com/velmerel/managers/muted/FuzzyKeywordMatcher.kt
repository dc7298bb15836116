/*
 * Scores how well a name fits a search query, tolerating repeated letters and small typos. The
 * query is tokenized once when the matcher is built. score tokenizes each name, and for every
 * query token it takes the best matchScore over the name's tokens. matchScore tries exact, prefix
 * and substring checks first, and only then falls back to editDistance on prefixes of similar
 * length.
 */
package com.velmerel.managers.muted

class FuzzyKeywordMatcher(query: String) {
    private val queryTokens = MutedTopicFilter.tokenize(query)

    // Collapses runs of the same character into one ("coool" -> "col").
    private fun collapseRepeats(s: String): String =
        buildString {
            for (c in s) {
                if (isEmpty() || last() != c) {
                    append(c)
                }
            }
        }

    // Levenshtein distance, computed row by row.
    private fun editDistance(a: String, b: String): Int {
        if (a.isEmpty()) return b.length
        if (b.isEmpty()) return a.length
        // Only two rows are kept: prev holds the distances from the first i characters of a to
        // each prefix of b.
        var prev = IntArray(b.length + 1) { it }
        for (i in a.indices) {
            val cur = IntArray(b.length + 1)
            cur[0] = i + 1
            for (j in b.indices) {
                val cost = if (a[i] == b[j]) 0 else 1
                cur[j + 1] = minOf(
                    prev[j + 1] + 1,
                    cur[j] + 1,
                    prev[j] + cost,
                )
            }
            prev = cur
        }
        return prev[b.length]
    }

    // Scores from 4.0 (exact) down to 1.0 (close typo); 0.0 means no match.
    private fun matchScore(taxonomyToken: String, contentToken: String, wordMatch: Boolean): Double {
        val qt = taxonomyToken
        val ct = contentToken

        if (ct == qt || collapseRepeats(ct) == collapseRepeats(qt)) return 4.0
        if (ct.startsWith(qt)) return 3.0
        if (collapseRepeats(ct).startsWith(collapseRepeats(qt))) return 2.5
        // Query tokens shorter than 3 characters get maxDistance 0 below, so they can only match
        // by equality or prefix.
        if (qt.length >= 3 && ct.contains(qt)) return 2.0

        // Multi-token queries allow a one-letter typo from 3 characters instead of 4, and tokens
        // of 7 or more allow 2. For query "color" and content "colour", maxDistance is 1 and the
        // prefixes "colo", "colou" and "colour" each lie at distance 1, giving 1.0.
        val minLength = if (wordMatch) 3 else 4
        val maxDistance =
            when {
                qt.length >= 7 -> 2
                qt.length >= minLength -> 1
                else -> 0
            }
        if (maxDistance == 0) return 0.0

        // Compare against prefixes of the content token of about the query token's length.
        val lengths = listOf(qt.length - 1, qt.length, qt.length + 1)
            .filter { it in 1..ct.length }
        // When no length fits the content token, best becomes Int.MAX_VALUE and the token scores
        // 0.0.
        val best = lengths.minOfOrNull { len ->
            editDistance(qt, ct.take(len))
        } ?: Int.MAX_VALUE

        return if (best <= maxDistance) 1.0 else 0.0
    }

    fun score(name: String): Double {
        val tokens = MutedTopicFilter.tokenize(name)
        if (queryTokens.isEmpty() || tokens.isEmpty()) return 0.0

        var total = 0.0
        for (taxonomyToken in queryTokens) {
            val wordMatch = queryTokens.size > 1
            val tokenScore = tokens.maxOf { matchScore(taxonomyToken, it, wordMatch) }
            // Every query token has to match something.
            if (tokenScore <= 0) return 0.0
            total += tokenScore
        }
        // Example: query "blue sky" against "blue skies" scores 4.0 plus 1.0 (typo match of "sky"
        // to "ski"), which averages to 2.5.
        return total / queryTokens.size
    }
}
