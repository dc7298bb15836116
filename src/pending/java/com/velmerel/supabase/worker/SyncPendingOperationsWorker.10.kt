package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.SupabaseProvider
import com.velmerel.managers.AnalyticsManager
import dao.CollectionDao
import dao.FavoriteDao
import dao.JournalDao
import dao.MutedContentDao
import dao.OwnFavoriteDao
import dao.OwnQuoteCollectionDao
import dao.QuoteCollectionDao
import dao.TagDao
import database.AppDatabase
import database.FavoritesDatabase
import database.OwnFavoritesDatabase
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserQuoteCollectionEntity
import favorites.CollectionSync
import app.favorites.FavoriteQuoteSync
import app.favorites.MutedWordsRemoteSource
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.QuoteCollectionSync
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import java.util.UUID
import utils.logDebug

/**
 * Background job that pushes locally pending operations to Supabase. It retries while offline or
 * while work remains, and gives up only after repeated exceptions.
 */
class SyncPendingOperationsWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        private const val TAG = "SyncPendingOperationsWorker"
    }

    private val favoriteRepository: FavoriteQuoteSync = FavoriteQuoteSync()
    private val ownFavoriteRepository: OwnFavoritesRepository = OwnFavoritesRepository()
    private val quoteRepository: UserQuoteRepository = UserQuoteRepository(SupabaseProvider.getClient())
    /**
     * getSession() is read once, when the worker is built, so this repository keeps the session
     * from that moment for the whole run.
     */
    private val ownQuoteRepository: UserOwnQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.getSession())
    private val collectionRepository: QuoteCollectionSync = QuoteCollectionSync()
    private val ownQuoteCollectionRepository: OwnQuoteCollectionSync = OwnQuoteCollectionSync()
    private val mutedWordsRemoteSource: MutedWordsRemoteSource = MutedWordsRemoteSource()
    private val userCollectionSync: CollectionSync = CollectionSync()

    private val collectionDao: CollectionDao
    private val pendingOperationDao: TagDao
    private val ownQuoteDao: JournalDao
    private val favoriteDao: FavoriteDao
    private val ownFavoriteDao: OwnFavoriteDao
    private val quoteCollectionDao: QuoteCollectionDao
    private val ownQuoteCollectionDao: OwnQuoteCollectionDao
    private val mutedContentDao: MutedContentDao
    private val authManager: AppDatabase

    /**
     * Each database's init is called with applicationContext before its getDatabase is read. All
     * DAOs are fetched once, here, and reused by every helper.
     */
    init {
        FavoritesDatabase.init(applicationContext)
        OwnFavoritesDatabase.init(applicationContext)

        val database = FavoritesDatabase.getDatabase()
        collectionDao = database.collectionDao()
        pendingOperationDao = database.pendingOperationDao()
        ownQuoteDao = database.userOwnQuoteDao()
        favoriteDao = database.favoriteDao()
        quoteCollectionDao = database.quoteCollectionDao()
        mutedContentDao = database.mutedContentDao()

        val ownFavDb = OwnFavoritesDatabase.getDatabase()
        ownFavoriteDao = ownFavDb.ownFavoriteDao()
        ownQuoteCollectionDao = ownFavDb.ownQuoteCollectionDao()
        authManager = ownFavDb.authManager()
    }

    override suspend fun doWork(): Result {
        logDebug(TAG, "🚀 Iniciando sincronización de operaciones pendientes...")

        return try {
            // Verificar conectividad
            val isConnected = isNetworkAvailable()
            // This return leaves doWork directly, so no analytics are logged and runAttemptCount
            // is not checked against the limit below.
            if (!isConnected) {
                return Result.retry()
            }

            // Procesar operaciones pendientes
            val processed = processPendingOperations()

            // A false result does two things: it enqueues a separate follow-up work request and it
            // also returns retry for this one.
            if (processed) {
                logDebug(TAG, "✅ Sincronización completada exitosamente")
                Result.success()
            } else {
                // Hay más operaciones pendientes, programar siguiente ejecución
                enqueueFollowUpWork()

                logDebug(TAG, "Hay más operaciones pendientes, programando próxima ejecución")

                Result.retry()
            }

        } catch (e: Exception) {
            AnalyticsManager.instance.log(
                "sync_pending_operations_error",
                mapOf(
                    "attempt_count" to runAttemptCount.toString(),
                    "error_type"    to e.javaClass.simpleName,
                    "error_message" to (e.message ?: "unknown")
                )
            )
            // e.message.toString() sends the text "null" when there is no message, whereas the
            // event above sends "unknown".
            AnalyticsManager.instance.trackSupabaseSyncError(
                "Error en sincronización: ",
                e.message.toString())

            logDebug(TAG, "❌ Error en sincronización: ${e.message}")

            // runAttemptCount starts at 0, so runs 0, 1 and 2 retry and run 3 fails: at most four
            // runs end in an exception. The offline and "more pending" retries above return before
            // this check, so they are not capped here.
            when {
                runAttemptCount < 3 -> {
                    // Reintentar
                    logDebug(TAG, "🔄 Reintentando sincronización (intento ${runAttemptCount + 1}/3)...")
                    Result.retry()
                }
                else -> {
                    logDebug(TAG, "💥 Máximo de reintentos alcanzado, fallando definitivamente")
                    Result.failure()
                }
            }
        }
    }

    /**
     * A missing local row is only logged and is not an error. Any DAO exception is tracked and
     * then rethrown so the caller sees the failure.
     */
    private suspend fun updateOwnQuoteSyncStatus(quoteId: UUID, newSyncStatus: String) {
        try {
            // Actualizar el estado de sincronización local
            val ownQuote = ownQuoteDao.findOwnQuoteById(quoteId)
            if (ownQuote != null) {
                val updatedOwnQuote = ownQuote.copy(syncStatus = newSyncStatus)
                ownQuoteDao.updateOwnQuote(updatedOwnQuote)
                logDebug(TAG, "✅ Own Quote creado y sincronizado: quoteId=$quoteId, status=$newSyncStatus")
            } else {
                logDebug(TAG, "⚠️ No se encontró own quote local para actualizar: quoteId=$quoteId")
            }
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError(
                "Error actualizando syncStatus:",
                e.message.toString()
            )
            logDebug(TAG, "❌ Error actualizando syncStatus: ${e.message}")
            throw e
        }
    }

    /**
     * The remote entity is used only in the log line. The local link is found by userQuoteId and
     * always set to "synced", whatever its previous status.
     */
    private suspend fun updateQuoteCollectionLink(userQuoteId: String, supabaseQuoteCollection: UserQuoteCollectionEntity) {
        try {
            // Buscar la relación local con userQuoteId
            val localRelation = quoteCollectionDao.findByUserQuoteId(userQuoteId)
            if (localRelation != null) {
                // Actualizar el status a synced
                val updatedRelation = localRelation.copy(syncStatus = "synced")
                quoteCollectionDao.updateLink(updatedRelation)
                logDebug(TAG, "✅ Quote Collection creada y sincronizada: id=${supabaseQuoteCollection.id}, user_quote_id=${userQuoteId}, syncStatus=synced")
            } else {
                logDebug(TAG, "⚠️ No se encontró relación quote-colección local para actualizar: userQuoteId=$userQuoteId")
            }
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError(
                "Error actualizando relación quote-colección local:",
                e.message.toString()
            )
            logDebug(TAG, "❌ Error actualizando relación quote-colección local: ${e.message}")
            throw e
        }
    }

    /**
     * Same rule as the quote-collection link: the lookup is by userOwnQuoteId, a missing row is
     * skipped, and exceptions are rethrown after tracking.
     */
    private suspend fun updateOwnQuoteCollection(userOwnQuoteId: UUID, supabaseOwnQuoteCollection: UserOwnQuoteCollectionEntity) {
        try {
            // Buscar la relación local con userOwnQuoteId
            val localRelation = ownQuoteCollectionDao.findByOwnQuoteId(userOwnQuoteId)
            if (localRelation != null) {
                // Actualizar el status a synced
                val updatedRelation = localRelation.copy(syncStatus = "synced")
                ownQuoteCollectionDao.updateLink(updatedRelation)
                logDebug(TAG, "✅ Own Quote Collection creado y sincronizado: id=${supabaseOwnQuoteCollection.entryId}, userOwnQuoteId=${userOwnQuoteId}, syncStatus=synced")
            } else {
                logDebug(TAG, "⚠️ No se encontró relación own quote-colección local para actualizar: userOwnQuoteId=${userOwnQuoteId}")
            }
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError(
                " Error actualizando relación own quote-colección local:",
                e.message.toString()
            )
            logDebug(TAG, "❌ Error actualizando relación own quote-colección local: ${e.message}")
            throw e
        }
    }

    /**
     * This looks up the quote through pendingOperationDao, not ownQuoteDao; own quotes go through
     * updateOwnQuoteSyncStatus instead.
     */
    private suspend fun updateQuoteSyncStatus(quoteId: UUID, newSyncStatus: String) {
        try {
            // Actualizar el estado de sincronización local
            val quote = pendingOperationDao.findQuoteById(quoteId)
            if (quote != null) {
                val updatedQuote = quote.copy(syncStatus = newSyncStatus)
                pendingOperationDao.updateQuote(updatedQuote)
                logDebug(TAG, "✅ Quote creado y sincronizado: quoteId=$quoteId, status=$newSyncStatus")
            } else {
                logDebug(TAG, "⚠️ No se encontró quote local para actualizar: quoteId=$quoteId")
            }
        } catch (e: Exception) {
           AnalyticsManager.instance.trackSupabaseSyncError(
               "Error actualizando syncStatus:",
               e.message.toString()
           )
            logDebug(TAG, "❌ Error actualizando syncStatus: ${e.message}")
            throw e
        }
    }

}
