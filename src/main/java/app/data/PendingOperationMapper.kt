package app.data

import app.entities.CollectionData
import app.entities.UserMutedWordEntity
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserOwnQuoteEntity
import app.entities.UserQuoteCollectionEntity
import app.entities.UserQuoteEntity
import dao.PendingOperationDao
import java.util.UUID
import syncitem.SyncEntity
import kotlinx.serialization.json.Json

/**
 * Reads the entity a queued operation carries: its parameters are the entity as JSON, and its
 * entityId names the row the operation is about.
 */
class PendingOperationMapper(private val pendingOperationDao: PendingOperationDao) {

    private val json = Json { ignoreUnknownKeys = true }

    fun parseCollection(parameters: String): CollectionData = json.decodeFromString(parameters)

    /** The collection of an UPDATE, under the id the operation names. */
    fun findCollection(parameters: String, entityId: String): CollectionData =
        parseCollection(parameters).copy(id = entityId.toLong())

    /** Queued operations still naming the collection's local id name its Supabase id from now on. */
    fun linkCollection(localId: Long, supabaseId: Long) {
        pendingOperationDao.updateEntityId(SyncEntity.COLLECTION.wireName, localId.toString(), supabaseId.toString())
    }

    fun parseUserQuote(parameters: String): UserQuoteEntity = json.decodeFromString(parameters)

    fun toQuoteCollection(parameters: String, entityId: String): UserQuoteCollectionEntity =
        json.decodeFromString<UserQuoteCollectionEntity>(parameters).copy(user_quote_id = entityId)

    fun parseOwnQuoteCollection(parameters: String, entityId: String): UserOwnQuoteCollectionEntity =
        json.decodeFromString<UserOwnQuoteCollectionEntity>(parameters).copy(user_own_quote_id = UUID.fromString(entityId))

    fun mutedWordsEntityEntity(parameters: String): UserMutedWordEntity = json.decodeFromString(parameters)

    fun ownQuoteEntity(parameters: String): UserOwnQuoteEntity = json.decodeFromString(parameters)
}
