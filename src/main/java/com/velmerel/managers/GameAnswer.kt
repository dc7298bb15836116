/*
 * Serializable record of a word answered for a quote and its correctness.
 */
package com.velmerel.managers

import kotlinx.serialization.Serializable

@Serializable
internal data class GameAnswer(
    val quoteId: String,
    val word: String,
    val isCorrect: Boolean
)
