/*
 * Room relation result pairing one collection row with the quote rows whose collection id matches
 * its id.
 */
package app.content

import androidx.room.Embedded
import androidx.room.Relation

data class CollectionWithQuotes(
    @Embedded val collection: CollectionEntity,
    @Relation(
        parentColumn = COLLECTIONS_ID_COLUMN,
        entityColumn = COLLECTION_QUOTE_COLLECTION_ID_COLUMN,
    )
    val collectionQuotes: List<CollectionQuote>
)
