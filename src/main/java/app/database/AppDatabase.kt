/*
 * Turns each local change to a quote, own quote, favorite or muted word into one pending-operation
 * row. Every public method ends in the private enqueue, which writes the operation and entity wire
 * names, an id and a parameters string through the DAO. Creates and updates carry the entity as
 * kotlinx JSON, while deletes and all favorite changes carry an empty string. This class does no
 * merging, so the order of calls is the order rows are handed to the DAO.
 */
package app.database

import app.entities.PendingOperationEntity
import app.entities.UserMutedWordEntity
import app.entities.UserOwnQuoteEntity
import app.entities.UserQuoteEntity
import com.velmerel.model.UserQuote
import dao.PendingOperationDao
import kotlinx.serialization.json.Json
import syncitem.ChangeOperation
import syncitem.SyncEntity

/**
 * Queues the quote and favorite changes made locally, for SyncPendingOperationsWorker to send to
 * Supabase. Quotes carry their entity as JSON; favorites carry only the quote id as entityId.
 */
class AppDatabase(private val pendingOperationDao: PendingOperationDao) {

    fun enqueue(quote: UserQuoteEntity) =
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_QUOTE, quote.id, Json.encodeToString(UserQuoteEntity.serializer(), quote))

    /**
     * Queues CREATE, not UPDATE; an UPDATE for an own quote comes only from updateOwnQuote.
     */
    fun upsert(quote: UserOwnQuoteEntity) =
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_OWN_QUOTE, quote.id.toString(), Json.encodeToString(UserOwnQuoteEntity.serializer(), quote))

    /**
     * Favorite rows carry only the quote id, and CREATE or DELETE alone tells adding from
     * removing.
     */
    fun addPendingFavorite(quote: UserQuote) =
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_QUOTE_FAVORITE, quote.id, "")

    fun removePendingFavorite(quote: UserQuote) =
        enqueue(ChangeOperation.DELETE, SyncEntity.USER_QUOTE_FAVORITE, quote.id, "")

    /**
     * Same as the favorite pair above, but under the own-quote favorite entity.
     */
    fun addPendingOwnFavorite(quote: UserQuote) =
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_OWN_QUOTE_FAVORITE, quote.id, "")

    fun removePendingOwnFavorite(quote: UserQuote) =
        enqueue(ChangeOperation.DELETE, SyncEntity.USER_OWN_QUOTE_FAVORITE, quote.id, "")

    fun updateOwnQuote(quote: UserOwnQuoteEntity) =
        enqueue(ChangeOperation.UPDATE, SyncEntity.USER_OWN_QUOTE, quote.id.toString(), Json.encodeToString(UserOwnQuoteEntity.serializer(), quote))

    /**
     * A delete needs only the id, so the entity is not serialized.
     */
    fun removeOwnQuote(quote: UserOwnQuoteEntity) =
        enqueue(ChangeOperation.DELETE, SyncEntity.USER_OWN_QUOTE, quote.id.toString(), "")

    fun addMutedWord(mutedWord: UserMutedWordEntity) =
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_MUTED_CONTENT, mutedWord.id.toString(), Json.encodeToString(UserMutedWordEntity.serializer(), mutedWord))

    fun removeMutedWord(mutedWord: UserMutedWordEntity) =
        enqueue(ChangeOperation.DELETE, SyncEntity.USER_MUTED_CONTENT, mutedWord.id.toString(), "")

    /**
     * parameters is "" whenever a change has no payload.
     */
    private fun enqueue(operation: ChangeOperation, entity: SyncEntity, entityId: String, parameters: String) {
        pendingOperationDao.insert(
            PendingOperationEntity(
                operationType = operation.wireName,
                entityType = entity.wireName,
                entityId = entityId,
                parameters = parameters,
            )
        )
    }
}
