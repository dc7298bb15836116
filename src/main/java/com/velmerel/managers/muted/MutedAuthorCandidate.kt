/*
 * Holds an author name with the count of quotes attributed to it.
 */
package com.velmerel.managers.muted

data class MutedAuthorCandidate(
    val name: String,
    val quoteCount: Int,
)
