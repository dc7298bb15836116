/*
 * Pairs a collection with a user quote saved into it.
 */
package quiz

import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

data class BibleQuizSavedToCollection(
    val collection: Collection,
    val quote: UserQuote
)
