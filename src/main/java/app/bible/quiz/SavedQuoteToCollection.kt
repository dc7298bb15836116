package app.bible.quiz

import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

/** A quiz quote that was just saved to [collection], for the "saved" snackbar. */
data class SavedQuoteToCollection(
    val collection: Collection,
    val quote: UserQuote,
)
