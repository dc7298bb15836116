/*
 * Room join table that links collections to quotes, one row per pair, with a placeholder name and
 * creation time.
 */
package app.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key lets a quote appear only once in a given collection. The extra index on the
 * quote id column serves lookups from the quote side, which the key's leading collection column
 * does not. Deleting a collection or a quote deletes its link rows.
 */
@Entity(
    tableName = COLLECTION_QUOTES_TABLE,
    primaryKeys = [COLLECTION_QUOTE_COLLECTION_ID_COLUMN, COLLECTION_QUOTE_QUOTE_ID_COLUMN],
    indices = [Index(value = [COLLECTION_QUOTE_QUOTE_ID_COLUMN])],
    foreignKeys = [
        ForeignKey(
            entity = CollectionEntity::class,
            parentColumns = [COLLECTIONS_ID_COLUMN],
            childColumns = [COLLECTION_QUOTE_COLLECTION_ID_COLUMN],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = QuoteEntity::class,
            parentColumns = [QUOTES_ID_COLUMN],
            childColumns = [COLLECTION_QUOTE_QUOTE_ID_COLUMN],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class CollectionQuoteCrossRef(
    @ColumnInfo(name = COLLECTION_QUOTE_COLLECTION_ID_COLUMN) val collectionId: String,
    @ColumnInfo(name = COLLECTION_QUOTE_QUOTE_ID_COLUMN) val quoteId: String,
    @ColumnInfo(name = COLLECTION_QUOTE_NAME_PLACEHOLDER_COLUMN) val namePlaceholder: String,
    @ColumnInfo(name = COLLECTION_QUOTE_DATE_COLUMN) val createdAt: Long
)
