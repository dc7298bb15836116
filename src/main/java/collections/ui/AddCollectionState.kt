/*
 * Holds an optional collection, an optional quote and a private from string.
 */
package collections.ui

import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

data class AddCollectionState(
    val collection: Collection?,
    val quote: UserQuote?,
    private val from: String
)
