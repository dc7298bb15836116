package com.velmerel.supabase.worker

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.SupabaseProvider
import app.entities.CollectionData
import app.entities.UserQuoteCollectionEntity
import app.entities.UserQuoteEntity
import app.entities.UserQuoteFavoriteEntity
import app.favorites.FavoriteQuoteSync
import app.favorites.OwnFavoritesRepository
import favorites.PendingOperationRepository
import app.favorites.UserOwnQuoteRepository
import utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.muted.MutedContentManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import syncitem.SyncEntity
import kotlin.jvm.internal.Ref

class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    private val userOwnQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.client())
    private val collectionRepository2 = LocalDeviceDataBase.getDatabase(applicationContext).deviceDao()
    private val pendingOperationDao = LocalDeviceDataBase.getDatabase(applicationContext).tagDao()
    private val favoriteDao = LocalDeviceDataBase.getDatabase(applicationContext).userDao()
    private val itemStore = LocalDeviceDataBase.getDatabase(applicationContext).noteDao()
    private val collectionSyncer = LocalDeviceDataBase.getDatabase(applicationContext).settingsDao()
    private val mutedContentRepository = LocalDeviceDataBase.getDatabase(applicationContext).goalDao()

    /**
     * Runs the local preparation, then inserts the remote rows in a fixed order: collections,
     * quotes, favorites, quote collections. Favorites carry a userQuoteId and quote collections
     * carry both a userQuoteId and a collectionId, so they are written after the rows those ids
     * point to. A constraint violation skips only that row. Any other exception stops every
     * remaining insert, while rows already written stay in place.
     */
    private fun replaceLocalWithRemote(
        remoteCollections: List<CollectionData>,
        remoteQuotes: List<UserQuoteEntity>,
        remoteFavorites: List<UserQuoteFavoriteEntity>,
        remoteQuoteCollections: List<UserQuoteCollectionEntity>,
        skippedCollections: Ref.IntRef,
        skippedQuotes: Ref.IntRef,
        skippedFavorites: Ref.IntRef,
        skippedQuoteCollections: Ref.IntRef
    ) {
        // This function is not suspending, so runBlocking holds the calling thread until the
        // preparation finishes. No insert can start before it is done.
        runBlocking {
            prepareLocalReplacement()
        }

        logDebug("SyncPendingOperationsWorker", "🔄 Replacing local data with data from Supabase...")

        // COLLECTIONS
        remoteCollections.forEach { collection ->
            try {
                // The stored row is a copy marked "synced". The remote object passed in keeps its
                // own syncStatus.
                val newCollection = collection.copy(
                    syncStatus = "synced"
                )
                collectionRepository2.insertCollection(newCollection)
            } catch (e: SQLiteConstraintException) {
                // Skip counts go back through the IntRef so the caller can read them after the
                // call. A constraint failure never aborts the loop.
                skippedCollections.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip collection → id=${collection.id}, name=${collection.name}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert collection →",
                    "id=${collection.id}, name=${collection.name}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert collection → id=${collection.id}, name=${collection.name}, error=${e.message}"
                )
                // Rethrowing ends this table's loop and skips all later tables.
                throw e
            }
        }

        // QUOTES
        remoteQuotes.forEach { remoteQuote ->
            try {
                val newQuoteEntity = remoteQuote.copy(
                    syncStatus = "synced"
                )
                pendingOperationDao.insertQuote(newQuoteEntity)
            } catch (e: SQLiteConstraintException) {
                skippedQuotes.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip quote → id=${remoteQuote.id}, quote_id=${remoteQuote.quoteId}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert quote →",
                    "id=${remoteQuote.id}, quote_id=${remoteQuote.quoteId}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert quote → id=${remoteQuote.id}, quote_id=${remoteQuote.quoteId}, error=${e.message}"
                )
                throw e
            }
        }

        // FAVORITES
        remoteFavorites.forEach { remoteFavorite ->
            try {
                val newFavorite = remoteFavorite.copy(
                    syncStatus = "synced"
                )
                favoriteDao.insertFavorite(newFavorite)
            } catch (e: SQLiteConstraintException) {
                skippedFavorites.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip favorite → id=${remoteFavorite.favoriteId}, user_quote_id=${remoteFavorite.userQuoteId}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert favorite →",
                    "id=${remoteFavorite.favoriteId}, user_quote_id=${remoteFavorite.userQuoteId}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert favorite → id=${remoteFavorite.favoriteId}, user_quote_id=${remoteFavorite.userQuoteId}, error=${e.message}"
                )
                throw e
            }
        }

        // QUOTE COLLECTIONS
        remoteQuoteCollections.forEach { remoteQuoteCollection ->
            try {
                val newQuoteCollection = remoteQuoteCollection.copy(
                    syncStatus = "synced"
                )
                collectionSyncer.insertQuoteCollection(newQuoteCollection)
            } catch (e: SQLiteConstraintException) {
                skippedQuoteCollections.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip quoteCollection → id=${remoteQuoteCollection.id}, user_quote_id=${remoteQuoteCollection.userQuoteId}, collection_id=${remoteQuoteCollection.collectionId}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert quoteCollection →",
                    "id=${remoteQuoteCollection.id}, user_quote_id=${remoteQuoteCollection.userQuoteId}, collection_id=${remoteQuoteCollection.collectionId}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert quoteCollection → id=${remoteQuoteCollection.id}, user_quote_id=${remoteQuoteCollection.userQuoteId}, collection_id=${remoteQuoteCollection.collectionId}, error=${e.message}"
                )
                throw e
            }
        }
    }

    /**
     * Only passes the set to MutedContentManager. Nothing is written to the database here.
     */
    private fun saveMutedContent(mutedData: Set<String>){

        MutedContentManager.notifyTopicsChanged(mutedData)

    }

    private suspend fun processPendingOperations() {

        val pendingOperationRepository = PendingOperationRepository(AppContextHolder.pendingOperationDao)

        // first() takes one snapshot of the pending list. Operations queued after this point wait
        // for a later run.
        val pendingOperations = pendingOperationRepository.pendingFlow().first()
        logDebug("SyncPendingOperationsWorker", "📋 Encontradas ${pendingOperations.size} operaciones pendientes")

        if (pendingOperations.isEmpty()) return

        var syncedCount = 0
        var failedCount = 0

        pendingOperations.forEach { pendingOperation ->
            // Collection operations are read again; the listed copy is used if none is found
            val freshOp =
                if (pendingOperation.entityType == SyncEntity.USER_QUOTE_COLLECTION.wireName ||
                    pendingOperation.entityType == SyncEntity.USER_OWN_QUOTE_COLLECTION.wireName) {
                    // Collection operations are read again by id so that changes made since the
                    // snapshot are used. If the row is no longer found, the snapshot copy is used.
                    pendingOperationRepository.fetchOperation(pendingOperation.id) ?: pendingOperation
                } else {
                    pendingOperation
                }

            try {
                logDebug("SyncPendingOperationsWorker", "🔄 Pending operation: ${freshOp.operationType}: ${freshOp.entityType} --------------------------------------------")

                // A false result and a thrown exception both consume one retry. Each operation is
                // counted once, as synced or failed.
                val success = dispatchOperation(freshOp)
                if (success) {
                    pendingOperationRepository.markDone(freshOp.id)
                    syncedCount++
                } else {
                    val newRetryCount = freshOp.retryCount + 1
                    logDebug(
                        "SyncPendingOperationsWorker",
                        "🔍 Operación ${freshOp.id}: retry_count actual=${freshOp.retryCount}, nuevo=$newRetryCount"
                    )
                    // With retryCount 3, the new count is 4 and the operation is deleted instead
                    // of retried. Starting from 0, that is the fourth failed attempt.
                    if (newRetryCount > 3) {
                        // The operation is deleted outright, so it is never dispatched again.
                        AppContextHolder.pendingOperationDao.deleteById(freshOp.id)
                        AnalyticsManager.trackSupabaseSyncError(
                            "Operación eliminada después de 3 intentos:",
                            freshOp.id.toString()
                        )
                        logDebug(
                            "SyncPendingOperationsWorker",
                            "❌ Operación eliminada después de 3 intentos: ${freshOp.id}"
                        )
                        failedCount++
                    } else {
                        // The count is written back so the next run starts from the new value.
                        pendingOperationRepository.incrementRetry(freshOp.id, newRetryCount)
                        AnalyticsManager.trackSupabaseSyncError(
                            "Operación fallida, reintentos:",
                            "$newRetryCount con operationId: ${freshOp.id}"
                        )
                        logDebug(
                            "SyncPendingOperationsWorker",
                            "⚠️ Operación fallida, reintentos: ${newRetryCount}/${freshOp.id}"
                        )
                        failedCount++
                    }
                }
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error procesando operación:",
                    "${freshOp.id}: ${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error procesando operación ${freshOp.id}: ${e.message}"
                )
                failedCount++
                val newRetryCount = freshOp.retryCount + 1
                // The same limit as the false-result path applies, with no separate retry event
                // sent to analytics.
                if (newRetryCount > 3) {
                    AppContextHolder.pendingOperationDao.deleteById(freshOp.id)
                } else {
                    pendingOperationRepository.incrementRetry(freshOp.id, newRetryCount)
                }
            }
        }
    }



}
