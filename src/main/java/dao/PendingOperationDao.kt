package dao

import app.entities.PendingOperationEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** Local queue of changes still to be sent to Supabase (table pending_operations). */
interface PendingOperationDao {
    /** The queued operations with status "pending", oldest first, re-emitted on every change. */
    fun getPendingOperations(): Flow<List<PendingOperationEntity>>
    fun getById(id: UUID): PendingOperationEntity?
    fun updateRetry(id: UUID, retryCount: Int, lastRetryAt: String)
    fun deleteById(id: UUID)
    /** Points the queued operations about the [entityType] row [oldEntityId] at [newEntityId]. */
    fun updateEntityId(entityType: String, oldEntityId: String, newEntityId: String)
    fun deleteAll()
    fun insert(operation: PendingOperationEntity)
}
