/*
 * Pairs a collection with its selection state and exposes the collection's id.
 */
package app.quote.collections

import com.velmerel.model.Collection

data class CollectionItem(
    val collection: Collection,
    val isSelected: Boolean
) {
    val id: String get() = collection.id
}
