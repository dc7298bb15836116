package favorites

import app.entities.PendingOperationEntity
import dao.PendingOperationDao
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** The sync worker's view of the local queue of operations still to be sent to Supabase. */
class PendingOperationRepository(private val dao: PendingOperationDao) {

    fun pendingFlow(): Flow<List<PendingOperationEntity>> = dao.getPendingOperations()

    fun fetchOperation(id: UUID): PendingOperationEntity? = dao.getById(id)

    /** A synced operation leaves the queue. */
    fun markDone(id: UUID) = dao.deleteById(id)

    fun incrementRetry(id: UUID, retryCount: Int) = dao.updateRetry(id, retryCount, OffsetDateTime.now().toString())
}
