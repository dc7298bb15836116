/*
 * Serves interruptions from the disk cache, or from the bundled assets when the cache gives
 * nothing. Sync fetches the remote data and writes it to disk, so reads that follow return the new
 * data.
 */
package app.interruptions

import utils.checkResult
import app.utils.logDebug
import com.velmerel.interruptions.model.Interruption

/**
 * Repository for interruptions:
 * - [getInterruptions] reads from disk, falling back to the bundled assets
 * - [syncInterruptions] fetches remote and overwrites disk cache
 */
class InterruptionsRepository(
    private val assetsDatasource: AssetsInterruptionsDataSource,
    private val remoteDatasource: RemoteInterruptionsDataSource,
    private val diskDatasource: DiskInterruptionsDataSource
) {

    companion object

    fun getInterruptions(): List<Interruption> {
        val disk = diskDatasource.readInterruptions()
        // An empty disk result can mean no file, a decode error or every entry rejected, and each
        // of these goes to the assets.
        return if (disk.isEmpty()) {
            assetsDatasource.loadInterruptions()
        } else {
            disk
        }
    }

    suspend fun syncInterruptions(): Result<Unit> {
        // An exception from the fetch or the write becomes a failed Result instead of reaching the
        // caller; in both cases the outcome is logged.
        return runCatching {
            val remote = remoteDatasource.fetchInterruptions()
            diskDatasource.writeInterruptions(remote)
        }.checkResult()
            .onSuccess {
                logDebug("InterruptionsRepo", "Interruptions synced to disk successfully")
            }.onFailure {
                logDebug("InterruptionsRepo", "Interruptions sync failed: ${it.message}")
            }
    }
}
