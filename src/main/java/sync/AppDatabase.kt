/*
 * Each register call turns one local collection change into one pending-operation row through
 * enqueue, which stores the wire names of the operation and entity, an entity id and a parameters
 * string via PendingOperationDao. Creates and updates put the entity's JSON in parameters. A
 * collection delete sends an empty string. A quote's removal from a collection sends the
 * collection id.
 */
package sync

import app.entities.CollectionData
import app.entities.PendingOperationEntity
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserQuoteCollectionEntity
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import dao.PendingOperationDao
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.json.Json
import syncitem.ChangeOperation
import syncitem.SyncEntity

/**
 * Queues the collection changes made locally, for SyncPendingOperationsWorker to send to Supabase.
 * Each operation carries the entity as JSON and, as entityId, the row it is about: the collection
 * id for collections, the quote id for a quote's link to a collection.
 */
class AppDatabase(private val pendingOperationDao: PendingOperationDao) {

    /**
     * The whole entity is serialized, so the queued row carries every field as it stands at the
     * time of the call.
     */
    fun registerCollectionCreated(entity: CollectionData) =
        enqueue(ChangeOperation.CREATE, SyncEntity.COLLECTION, entity.id.toString(), Json.encodeToString(CollectionData.serializer(), entity))

    fun registerCollectionUpdated(entity: CollectionData) =
        enqueue(ChangeOperation.UPDATE, SyncEntity.COLLECTION, entity.id.toString(), Json.encodeToString(CollectionData.serializer(), entity))

    /**
     * Collection.id is already a String here and goes in as is; a delete needs no body, hence the
     * empty parameters.
     */
    fun registerCollectionDeleted(collection: Collection) =
        enqueue(ChangeOperation.DELETE, SyncEntity.COLLECTION, collection.id, "")

    /**
     * The link gets created_at from the clock at the moment of the call and starts as "pending".
     * collection.id.toLong() throws NumberFormatException for a non-numeric id, before anything is
     * queued.
     */
    fun registerQuoteAdded(quote: UserQuote, collection: Collection) {
        val link = UserQuoteCollectionEntity(
            user_quote_id = quote.id,
            collection_id = collection.id.toLong(),
            created_at = OffsetDateTime.now(),
            syncStatus = "pending",
        )
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_QUOTE_COLLECTION, quote.id, Json.encodeToString(UserQuoteCollectionEntity.serializer(), link))
    }

    /**
     * The quote id alone does not name the link, so the collection id rides in parameters and the
     * pair identifies the row to delete.
     */
    fun registerQuoteRemoved(quote: UserQuote, collection: Collection) =
        enqueue(ChangeOperation.DELETE, SyncEntity.USER_QUOTE_COLLECTION, quote.id, collection.id)

    /**
     * Unlike registerQuoteAdded, the quote id is parsed as a UUID here; an id not in UUID form
     * throws IllegalArgumentException and nothing is queued.
     */
    fun registerOwnQuoteAdded(quote: UserQuote, collection: Collection) {
        val link = UserOwnQuoteCollectionEntity(
            user_own_quote_id = UUID.fromString(quote.id),
            collection_id = collection.id.toLong(),
            created_at = OffsetDateTime.now(),
            syncStatus = "pending",
        )
        enqueue(ChangeOperation.CREATE, SyncEntity.USER_OWN_QUOTE_COLLECTION, quote.id, Json.encodeToString(UserOwnQuoteCollectionEntity.serializer(), link))
    }

    fun registerOwnQuoteRemoved(quote: UserQuote, collection: Collection) =
        enqueue(ChangeOperation.DELETE, SyncEntity.USER_OWN_QUOTE_COLLECTION, quote.id, collection.id)

    /**
     * One insert per call, with no check for an equal row already queued, so repeating a change
     * queues it twice.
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
