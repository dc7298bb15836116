/*
 * Runs the pending-operations queue's SQL against the Room database. Reads go through queryRows
 * with named parameters and are mapped by toPendingOperationEntity. Writes go through executeWrite
 * with positional arguments. UUIDs and timestamps are passed in their string forms, so the id text
 * that insert writes is what getById, updateRetry and deleteById compare against.
 */
package dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.PendingOperationEntity
import java.util.UUID
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Implementation of [PendingOperationDao] in the form Room generates: each method runs its SQL. */
class PendingOperationDao_Impl(private val __db: RoomDatabase) : PendingOperationDao {

    /**
     * The Flow runs the query again whenever Room reports a write to pending_operations, so the
     * list follows inserts, retries and deletes. Rows with any status other than pending are left
     * out.
     */
    override fun getPendingOperations(): Flow<List<PendingOperationEntity>> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("pending_operations"), Callable {
            __db.queryRows("SELECT * FROM pending_operations WHERE status = 'pending' ORDER BY created_at ASC", emptyMap()) {
                it.toPendingOperationEntity()
            }
        })

    /**
     * The id is matched as text, the same form insert stores. No matching row gives null.
     */
    override fun getById(id: UUID): PendingOperationEntity? =
        __db.queryRows("SELECT * FROM pending_operations WHERE id = :id LIMIT 1", mapOf("id" to id.toString())) { it.toPendingOperationEntity() }
            .firstOrNull()

    override fun updateRetry(id: UUID, retryCount: Int, lastRetryAt: String) {
        __db.executeWrite("UPDATE pending_operations SET retry_count = ?, last_retry_at = ? WHERE id = ?", retryCount, lastRetryAt, id.toString())
    }

    override fun deleteById(id: UUID) {
        __db.executeWrite("DELETE FROM pending_operations WHERE id = ?", id.toString())
    }

    /**
     * Both entityType and the old id must match, so an id shared by rows of a different entity
     * type is left unchanged.
     */
    override fun updateEntityId(entityType: String, oldEntityId: String, newEntityId: String) {
        __db.executeWrite(
            "UPDATE pending_operations SET entityId = ? WHERE entityType = ? AND entityId = ?",
            newEntityId, entityType, oldEntityId,
        )
    }

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM pending_operations")
    }

    /**
     * With INSERT OR REPLACE, an insert that conflicts with an existing key replaces that row
     * instead of failing. A null last_retry_at is bound as NULL through toColumn.
     */
    override fun insert(operation: PendingOperationEntity) {
        __db.executeWrite(
            "INSERT OR REPLACE INTO `pending_operations` (`id`,`operationType`,`entityType`,`entityId`,`parameters`,`created_at`,`retry_count`,`last_retry_at`,`status`) VALUES (?,?,?,?,?,?,?,?,?)",
            operation.id.toString(), operation.operationType, operation.entityType, operation.entityId, operation.parameters,
            operation.created_at.toString(), operation.retry_count, operation.last_retry_at.toColumn(), operation.status,
        )
    }
}
