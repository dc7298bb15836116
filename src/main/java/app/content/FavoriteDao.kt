package app.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/** The user's collections (collections) and the quotes in them (collection_quotes joined with quotes). */
@Dao
interface FavoriteDao {
    @Query("SELECT collection_quotes.collectionId AS collectionId, collection_quotes.quoteId AS quoteId, quotes.quote AS quote, collection_quotes.createdAt AS createdAt, collection_quotes.placeholderName AS namePlaceholder FROM collection_quotes INNER JOIN quotes ON quotes.id = collection_quotes.quoteId WHERE collection_quotes.collectionId = :collectionId ORDER BY collection_quotes.createdAt")
    fun getQuotesForCollection(collectionId: String): List<CollectionQuote>

    /** Deleting the collection cascades to its collection_quotes rows. */
    @Query("DELETE FROM collections WHERE id = :collectionId")
    fun deleteCollection(collectionId: String)

    @Query("SELECT * FROM collections WHERE id = :collectionId LIMIT 1")
    fun getCollectionById(collectionId: String): CollectionEntity?

    @Query("SELECT * FROM collections ORDER BY createdAt")
    fun getAll(): List<CollectionEntity>

    @Query("SELECT COUNT(1) FROM collection_quotes INNER JOIN quotes ON quotes.id = collection_quotes.quoteId WHERE quotes.quote = :quote AND collection_quotes.placeholderName = :placeholder")
    fun countMatchingQuotes(quote: String, placeholder: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCollection(collection: CollectionEntity)

    /** Writes each collection, its quotes and their links in one transaction. */
    @Transaction
    fun insertCollectionsWithQuotes(vararg collections: CollectionWithQuotes)
}
