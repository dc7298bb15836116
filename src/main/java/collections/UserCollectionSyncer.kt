/*
 * Keeps the user's quote collections in local tables and records each change as a pending
 * operation through pendingOperationHelper; rows written for collections and quote links carry
 * syncStatus "pending". Reads build a Collection from a collection row by taking one snapshot of
 * its two link tables, one for saved quotes and one for own quotes, and loading each linked quote.
 * Every write except deleteCollections runs inside a transaction from
 * SupabaseProvider.getInstance(), with one transaction per collection or per quote.
 */
package collections

import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.auth.UuidUtils
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserQuoteCollectionEntity
import app.entities.CollectionData
import app.quote.UserQuoteFacade
import auth.IdGenerator
import com.velmerel.managers.UserQuotesManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import dao.UserCollectionDao
import dao.UserOwnQuoteCollectionDao
import dao.UserOwnQuoteDao
import dao.UserQuoteCollectionDao
import dao.UserQuoteDao
import kotlinx.coroutines.flow.first
import sync.AppDatabase
import java.util.UUID

class UserCollectionSyncer(
    private val userCollectionDao: UserCollectionDao,
    private val userQuoteCollectionDao: UserQuoteCollectionDao,
    private val userQuoteDao: UserQuoteDao,
    private val userOwnQuoteDao: UserOwnQuoteDao,
    private val userOwnQuoteCollectionDao: UserOwnQuoteCollectionDao,
    private val userQuoteSource: UserQuoteFacade,
    private val pendingOperationHelper: AppDatabase
) {

    private suspend fun buildCollection(collection: CollectionData): Collection {
        // first() takes only the current value of each flow, so the returned Collection does not
        // follow later link changes.
        val quoteLinks = userQuoteCollectionDao.observeByCollection(collection.id).first()
        val ownLinks = userOwnQuoteCollectionDao.observeByCollection(collection.id).first()

        val quotes = mutableListOf<UserQuote>()

        // A link whose quote row is missing adds nothing to the list and raises no error.
        quoteLinks.forEach { link ->
            userQuoteDao.getById(link.user_quote_id)?.let { quote ->
                quotes += UserQuote(
                    quote = quote.content,
                    id = quote.id.toString(),
                    date = quote.created_at?.toEpochSecond()?.times(1000)
                        ?: System.currentTimeMillis()
                )
            }
        }

        // Own quotes are appended after all saved quotes, so the list is grouped by source and is
        // not sorted by date.
        ownLinks.forEach { link ->
            userOwnQuoteDao.getById(link.user_own_quote_id)?.let { own ->
                quotes += UserQuote(
                    quote = own.content,
                    id = own.id.toString(),
                    date = own.created_at?.toEpochSecond()?.times(1000)
                        ?: System.currentTimeMillis()
                )
            }
        }

        // The numeric row id becomes a string here, and the write methods turn it back with
        // toLong.
        return Collection(
            id = collection.id.toString(),
            name = collection.name,
            createdAt = collection.createdAt?.toEpochSecond()?.times(1000)
                ?: System.currentTimeMillis(),
            userQuotes = quotes
        )
    }

    suspend fun getCollections(): List<Collection> {
        // Each collection costs two flow reads plus one lookup per link, all made one after
        // another.
        return userCollectionDao.observeAll().first().map { buildCollection(it) }
    }

    fun createCollections(vararg collections: Collection) {
        collections.forEach { collection ->
            val ownerId = LoginPreferences.supabaseUserAppId

            val entity = CollectionData(
                id = 0L,
                name = collection.name,
                syncStatus = "pending",
                userAppId = ownerId ?: 0L
            )

            val supabase = SupabaseProvider.getInstance()
            val id = supabase.callInTransaction {
                insertCollectionPending(entity)
            }

            // The incoming collection's own id is ignored; quotes are linked to a copy carrying
            // the new id, each in its own transaction after the collection's transaction.
            if (collection.userQuotes.isNotEmpty()) {
                addQuotesToCollection(
                    collection.userQuotes.toTypedArray(),
                    collection.copy(id = id.toString())
                )
            }
        }
    }

    private fun insertCollectionPending(entity: CollectionData): Long {
        val id = userCollectionDao.insert(entity)
        // The pending record gets the stored id rather than 0, so it names the inserted row.
        pendingOperationHelper.registerCollectionCreated(entity.copy(id = id))
        return id
    }

    fun addQuotesToCollection(collectionQuotes: Array<UserQuote>, collection: Collection) {
        collectionQuotes.forEach { quote ->
            val supabase = SupabaseProvider.getInstance()
            // Each quote runs in its own transaction, not one for the whole array.
            supabase.runInTransaction {
                addQuoteToCollection(
                    quote,
                    collection
                )
            }
        }
    }

    // Own quotes and saved quotes are linked to collections through separate tables.
    private fun addQuoteToCollection(quote: UserQuote, collection: Collection) {
        // isOwnQuote picks the link table: own quotes and saved quotes go to different DAOs and
        // pending operations.
        if (UserQuotesManager.isOwnQuote(quote)) {
            val entity = userQuoteSource.mapToOwnQuote(quote)
            val joinEntity = UserOwnQuoteCollectionEntity(
                0L,
                entity.id,
                collection.id.toLong(),
                syncStatus = "pending"
            )
            userOwnQuoteCollectionDao.insert(joinEntity)
            pendingOperationHelper.registerOwnQuoteAdded(
                quote,
                collection
            )
        } else {
            // When mapToQuote yields null, the quote is skipped with no link and no pending
            // operation.
            val entity = userQuoteSource.mapToQuote(quote) ?: return
            val joinEntity = UserQuoteCollectionEntity(
                0L,
                entity.id,
                collection.id.toLong(),
                syncStatus = "pending"
            )
            userQuoteCollectionDao.insert(joinEntity)
            pendingOperationHelper.registerQuoteAdded(
                quote,
                collection
            )
        }
    }


    fun deleteCollections(vararg collections: Collection) {
        collections.forEach { collection ->
            userCollectionDao.deleteById(collection.id.toLong())
            pendingOperationHelper.registerCollectionDeleted(
                collection
            )
        }
    }

    fun removeQuotesFromCollection(
        collectionQuotes: Array<UserQuote>,
        collection: Collection
    ) {
        collectionQuotes.forEach { quote ->
            val supabase = SupabaseProvider.getInstance()
            supabase.runInTransaction {
                removeQuoteFromCollection(
                    quote,
                    collection
                )
            }
        }
    }

    private fun removeQuoteFromCollection(quote: UserQuote, collection: Collection) {
        if (UserQuotesManager.isOwnQuote(quote)) {
            // Own-quote links are keyed by a UUID, and UUID.fromString throws for an id that is
            // not one; saved-quote links use the id string as it is.
            userOwnQuoteCollectionDao.delete(UUID.fromString(quote.id), collection.id.toLong())
            pendingOperationHelper.registerOwnQuoteRemoved(quote, collection)
        } else {
            userQuoteCollectionDao.delete(quote.id, collection.id.toLong())
            pendingOperationHelper.registerQuoteRemoved(quote, collection)
        }
    }

    /**
     * Rewrites existing rows rather than inserting: the collection keeps its id, and only its name
     * and sync status are changed.
     */
    fun insertCollections(vararg collections: Collection) {
        collections.forEach { collection ->
            val ownerId = LoginPreferences.supabaseUserAppId

            val entity = CollectionData(
                id = collection.id.toLong(),
                name = collection.name,
                syncStatus = "pending",
                userAppId = ownerId ?: 0L
            )

            val supabase = SupabaseProvider.getInstance()
            supabase.runInTransaction {
                updateCollectionPending(collection, entity)
            }
        }
    }

    private fun updateCollectionPending(collection: Collection,
                                        entity: CollectionData) {
        userCollectionDao.update(collection.id.toLong(), collection.name, "pending")
        // The registered entity carries the owner id from LoginPreferences, which the DAO update
        // does not set.
        pendingOperationHelper.registerCollectionUpdated(entity)
    }

    suspend fun findCollection(predicate: (CollectionData) -> Boolean): Collection? {
        // Rows are tested in the order observeAll emits them, and the first match wins; no match
        // gives null.
        val entity = userCollectionDao.observeAll().first().firstOrNull { predicate(it) } ?: return null
        return buildCollection(entity)
    }

    suspend fun getCollectionById(id: String): Collection? {
        // An id that is not numeric returns null instead of throwing.
        val longId = id.toLongOrNull() ?: return null
        val entity = userCollectionDao.getById(longId) ?: return null
        return buildCollection(entity)
    }

    suspend fun isQuoteInCollection(quote: UserQuote): Boolean {
        return if (!UserQuotesManager.isOwnQuote(quote)) {
            userQuoteCollectionDao.observeByQuote(quote.id).first().isNotEmpty()
        } else {
            // An id that does not parse as a UUID counts as not in any collection, rather than
            // raising an error.
            val uuid = UuidUtils.parseOrNull(quote.id) ?: return false
            userOwnQuoteCollectionDao.observeByQuote(uuid).first().isNotEmpty()
        }
    }
}
