/*
 * Immutable state for the collections list screen, where isLoading stays true until a load fills
 * collections.
 */
package collections.ui

import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

data class CollectionsScreenState(
    val action: Int,
    val isPicker: Boolean = false,
    val from: String? = null,
    val quote: UserQuote? = null,
    val collections: List<Collection> = emptyList(),
    val isLoading: Boolean = true
)
