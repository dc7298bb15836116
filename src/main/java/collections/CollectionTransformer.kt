/*
 * Declares a collection transform whose default returns the input unchanged.
 */
package collections

import com.velmerel.model.Collection

interface CollectionTransformer {
    fun transform(collection: Collection): Collection = collection
}
