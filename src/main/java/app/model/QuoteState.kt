/*
 * Wraps a UserQuote with favorite and collection flags, optional transcription and speaker
 * availability.
 */
package app.model

import com.velmerel.model.UserQuote

data class QuoteState(
    val quote: UserQuote,
    val isFavorite: Boolean,
    val isInCollection: Boolean,
    val transcription: String? = null,
    val speakerAvailable: Boolean = false
) {
    fun toUserQuote(): UserQuote = quote
}
