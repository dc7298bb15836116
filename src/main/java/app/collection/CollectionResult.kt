package app.collection

import com.velmerel.model.Collection

/**
 * Possible outcomes when adding a quote to or removing it from a collection.
 */
sealed interface CollectionResult {
    /**
     * Quote was successfully added to a collection.
     */
    class CollectionAdded(val collection: Collection) : CollectionResult
    /**
     * The collection is null when the quote was found in no collection and nothing was removed.
     */
    class CollectionRemoved(val collection: Collection?) : CollectionResult

    /**
     * User has no collections yet.
     */
    data object NoCollections : CollectionResult

    /**
     * The quote is in multiple collections. We don't know which one to remove.
     */
    data object MultipleCollections : CollectionResult
}
