/*
 * Pairs a UserQuote with its displayed option text and correctness flag.
 */
package app.journey

import com.velmerel.model.UserQuote

data class JourneyOption(
    val quote: UserQuote,
    val text: String,
    val isCorrect: Boolean
)
