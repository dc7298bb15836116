/*
 * Runs FavoriteDao's collection queries directly on a RoomDatabase through the queryRows and
 * executeWrite helpers, turning each cursor row into a CollectionEntity or a CollectionQuote. The
 * reads map NULL columns to "" or 0 instead of failing. The writes use INSERT OR REPLACE for
 * collections and collection_quotes, and INSERT OR IGNORE for quotes. insertCollectionsWithQuotes
 * wraps its writes in one runInTransaction, so an exception in any row rolls back the whole batch.
 */
package app.content

import androidx.room.RoomDatabase
import app.content.local.executeWrite
import app.content.local.long
import app.content.local.queryRows
import app.content.local.string

/** Implementation of [FavoriteDao] in the form Room generates: each method runs its annotation's SQL. */
class FavoriteDao_Impl(private val __db: RoomDatabase) : FavoriteDao {

    /**
     * Row mapper shared by getCollectionById and getAll. A NULL id or name becomes "" and a NULL
     * createdAt becomes 0.
     */
    private fun mapCollection(cursor: android.database.Cursor) = CollectionEntity(
        id = cursor.string("id") ?: "",
        name = cursor.string("name") ?: "",
        createdAt = cursor.long("createdAt") ?: 0L,
    )

    override fun getQuotesForCollection(collectionId: String): List<CollectionQuote> =
        __db.queryRows(
            "SELECT collection_quotes.collectionId AS collectionId, collection_quotes.quoteId AS quoteId, quotes.quote AS quote, collection_quotes.createdAt AS createdAt, collection_quotes.placeholderName AS namePlaceholder FROM collection_quotes INNER JOIN quotes ON quotes.id = collection_quotes.quoteId WHERE collection_quotes.collectionId = :collectionId ORDER BY collection_quotes.createdAt",
            mapOf("collectionId" to collectionId),
        ) {
            // namePlaceholder stays nullable, while the other columns fall back to "" or 0.
            CollectionQuote(
                collectionId = it.string("collectionId") ?: "",
                quoteId = it.string("quoteId") ?: "",
                quote = it.string("quote") ?: "",
                createdAt = it.long("createdAt") ?: 0L,
                namePlaceholder = it.string("namePlaceholder"),
            )
        }

    override fun deleteCollection(collectionId: String) {
        __db.executeWrite("DELETE FROM collections WHERE id = ?", collectionId)
    }

    /**
     * LIMIT 1 with firstOrNull returns null when no collection has this id.
     */
    override fun getCollectionById(collectionId: String): CollectionEntity? =
        __db.queryRows("SELECT * FROM collections WHERE id = :collectionId LIMIT 1", mapOf("collectionId" to collectionId), ::mapCollection)
            .firstOrNull()

    override fun getAll(): List<CollectionEntity> =
        __db.queryRows("SELECT * FROM collections ORDER BY createdAt", emptyMap(), ::mapCollection)

    /**
     * COUNT returns one column, read by index. The "?: 0" covers a result with no rows.
     */
    override fun countMatchingQuotes(quote: String, placeholder: String): Int =
        __db.queryRows(
            "SELECT COUNT(1) FROM collection_quotes INNER JOIN quotes ON quotes.id = collection_quotes.quoteId WHERE quotes.quote = :quote AND collection_quotes.placeholderName = :placeholder",
            mapOf("quote" to quote, "placeholder" to placeholder),
        ) { it.getInt(0) }.firstOrNull() ?: 0

    /**
     * A stored row with the same id is replaced by this one.
     */
    override fun insertCollection(collection: CollectionEntity) {
        __db.executeWrite(
            "INSERT OR REPLACE INTO `collections` (`id`,`name`,`createdAt`) VALUES (?,?,?)",
            collection.id, collection.name, collection.createdAt,
        )
    }

    /**
     * For each collection, the collection row is written first. Then, for each of its quotes, the
     * quotes row is written, then the link row, so every link is written after the rows it points
     * to.
     */
    override fun insertCollectionsWithQuotes(vararg collections: CollectionWithQuotes) {
        __db.runInTransaction(Runnable {
            collections.forEach { item ->
                insertCollection(item.collection)
                item.collectionQuotes.forEach { quote ->
                    // The quote row is kept when present, so its id and text stay as stored.
                    __db.executeWrite(
                        "INSERT OR IGNORE INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)",
                        quote.quoteId, quote.quote, 0L,
                    )
                    // A null namePlaceholder is stored as "". countMatchingQuotes called with an
                    // empty placeholder can then match it, which a NULL would not.
                    __db.executeWrite(
                        "INSERT OR REPLACE INTO `collection_quotes` (`collectionId`,`quoteId`,`placeholderName`,`createdAt`) VALUES (?,?,?,?)",
                        quote.collectionId, quote.quoteId, quote.namePlaceholder.orEmpty(), quote.createdAt,
                    )
                }
            }
        })
    }
}
