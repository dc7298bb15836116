/*
 * Maps between DAO rows and the domain Collection model. Reads turn each CollectionEntity into a
 * Collection by running a second query for its quote rows, so every converted collection costs one
 * extra query. Writes split a Collection back into an entity row and, in saveCollections, its
 * quote rows. All access goes through the injected collectionsDao except isQuoteSaved, which asks
 * RoomProvider for the favorite DAO.
 */
package collections

import com.velmerel.RoomProvider
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import app.content.CollectionEntity
import app.content.CollectionQuote
import app.content.CollectionWithQuotes
import app.content.FavoriteDao
import app.model.QuoteUtils

class CollectionDataSource(private val collectionsDao: FavoriteDao) {

    private fun toCollection(
        entity: CollectionEntity
    ): Collection {
        // Quotes are fetched by the entity id. listOfNotNull turns a stored placeholder into at
        // most one placeholder, so a null from QuoteUtils.toPlaceholder gives an empty list.
        return Collection(
            id = entity.id,
            name = entity.name,
            createdAt = entity.createdAt,
            userQuotes = collectionsDao.getQuotesForCollection(entity.id).map { quoteEntity ->
                UserQuote(
                    quote = quoteEntity.quote,
                    placeholder = listOfNotNull(QuoteUtils.toPlaceholder(quoteEntity.namePlaceholder)),
                    id = quoteEntity.quoteId,
                    date = quoteEntity.createdAt
                )
            }
        )
    }

    private fun toEntity(collection: Collection): CollectionEntity {
        return CollectionEntity(
            id = collection.id,
            name = collection.name,
            createdAt = collection.createdAt
        )
    }

    private fun toQuoteEntities(collection: Collection): List<CollectionQuote> {
        // Only the first placeholder is stored, and a quote with none stores an empty string, the
        // same value isQuoteSaved looks up.
        return collection.quotes().map { quote ->
            CollectionQuote(
                collectionId = collection.id,
                quoteId = quote.id,
                quote = quote.quote,
                createdAt = quote.date,
                namePlaceholder = quote.placeholder.getOrNull(0)?.value.orEmpty()
            )
        }
    }

    fun deleteCollection(collectionId: String) {
        collectionsDao.deleteCollection(collectionId)
    }

    fun loadCollection(collectionId: String): Collection? {
        return collectionsDao.getCollectionById(collectionId)?.let(::toCollection)
    }

    fun getAllCollections(): List<Collection> = collectionsDao.getAll().map(::toCollection)

    fun findFirstCollection(func: (CollectionEntity) -> Boolean): Collection? {
        return collectionsDao.getAll().firstOrNull(func)?.let(::toCollection)
    }

    /**
     * Counts rows with the same text and first placeholder value (empty when absent), and any
     * count above zero means the quote is saved.
     */
    fun isQuoteSaved(userQuote: UserQuote): Boolean {
        return RoomProvider.getUserDatabase().getFavoriteDao()
            .countMatchingQuotes(userQuote.quote, userQuote.placeholder.getOrNull(0)?.value.orEmpty()) > 0
    }

    fun saveCollection(collection: Collection) {
        // Writes the collection row alone, without its quotes, unlike saveCollections.
        collectionsDao.insertCollection(toEntity(collection))
    }

    fun saveCollections(vararg collection: Collection) {
        // Every collection goes with its quote rows into a single vararg DAO call; with no
        // arguments an empty array is passed.
        collectionsDao.insertCollectionsWithQuotes(
            *collection.map { CollectionWithQuotes(toEntity(it), toQuoteEntities(it)) }.toTypedArray()
        )
    }

}
