/*
 * Holds a picked and correct QuoteState plus a success flag.
 */
package journey.game

import app.model.QuoteState

data class ReviewRow(
    val picked: QuoteState,
    val correct: QuoteState,
    val isSuccess: Boolean,
)
