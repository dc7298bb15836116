package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.SupabaseProvider
import com.velmerel.managers.AnalyticsManager
import dao.CollectionLinkSyncer
import dao.CollectionSyncer
import dao.DeviceDao
import dao.GoalDao
import dao.Mechanic
import dao.OwnQuoteFavoriteDao
import db.AppDatabase
import app.entities.CollectionData
import app.entities.UserOwnQuoteFavoriteEntity
import app.entities.UserQuoteFavoriteEntity
import favorites.Analytics
import favorites.ThemeDetail
import app.favorites.UserOwnQuoteRepository
import java.util.UUID
import utils.logDebug

/**
 * Each helper reports a failure to analytics and logs it, then rethrows, so errors are never
 * swallowed here.
 */
class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val preferencesManager = Analytics()
    private val userOwnQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.getClient())

    private val gson = ThemeDetail()

    private val collectionRepository = DeviceDao()
    private val favoriteRepository = Mechanic()
    private val favoriteOwnQuoteRepository = OwnQuoteFavoriteDao()
    private val collectionSyncer = CollectionSyncer()
    private val collectionLinkSyncer = CollectionLinkSyncer()
    private val mutedContentLocalDao = GoalDao()

    private val database = AppDatabase.getInstance()

    // Helper metods

    /**
     * Recrear colección y actualizar todas sus referencias.
     */
    private suspend fun recreateCollectionAndReferences(
        localCollectionId: Long,
        supabaseCollection: CollectionData
    ) {
        try {
            // 1. Guardar la colección con el nuevo id, marcada como sincronizada
            val updatedCollection = supabaseCollection.copy(syncStatus = "synced")
            // The new row must exist before steps 2 and 3 repoint references to its id, so this
            // save has to come first.
            collectionRepository.save(updatedCollection)

            // 2. Actualizar relaciones con el nuevo id de colección
            collectionSyncer.updateCollectionId(localCollectionId, supabaseCollection.id)

            // 3. Actualizar enlaces con el nuevo id de colección
            collectionLinkSyncer.updateCollectionId(localCollectionId, supabaseCollection.id)

            // 4. Eliminar el registro antiguo
            val oldCollection = collectionRepository.getById(localCollectionId)
            // The old row is looked up only after its references have moved. If it is already
            // gone, nothing is deleted and the method still succeeds.
            if (oldCollection != null) {
                collectionRepository.delete(oldCollection)
            }

            logDebug("SyncPendingOperationsWorker", "✅ Collection recreada y referencias actualizadas: $localCollectionId → ${supabaseCollection.id}")
        } catch (e: Exception) {
            // A null exception message is sent as the text "null", since it goes through
            // toString().
            AnalyticsManager.trackSupabaseSyncError("Error actualizando colección:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando colección: ${e.message}")
            // Steps that already finished are not undone. A failure after the save can leave both
            // the old and new rows in place.
            throw e
        }
    }

    /**
     * Marcar favorito como sincronizado actualizando su syncStatus.
     */
    private suspend fun markFavoriteSynced(
        userQuoteId: String,
        supabaseFavorite: UserQuoteFavoriteEntity
    ) {
        try {
            // The local row is found by userQuoteId. supabaseFavorite is used only in the log
            // line.
            val existingFavorite = favoriteRepository.getByUserQuoteId(userQuoteId)

            if (existingFavorite != null) {
                // Marcar como sincronizado
                val updatedFavorite = existingFavorite.copy(
                    syncStatus = "synced"
                )
                favoriteRepository.update(updatedFavorite)
                logDebug("SyncPendingOperationsWorker", "✅ Favorito creado y sincronizado: id=${supabaseFavorite.id}, quoteId=$userQuoteId, syncStatus=synced")
            } else {
                // A missing local row is not treated as an error. The method returns normally
                // without updating anything.
                logDebug("SyncPendingOperationsWorker", "⚠️ No se encontró favorito local para actualizar: userQuoteId=$userQuoteId")
            }
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando favorito local:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando favorito local: ${e.message}")
            throw e
        }
    }

    /**
     * Marcar muted content como sincronizado actualizando su syncStatus.
     */
    private suspend fun markMutedContentSynced(
        mutedWordId: UUID,
        newSyncStatus: String
    ) {
        try {
            val existingContent = mutedContentLocalDao.getByMutedWordId(mutedWordId)
            if (existingContent != null) {
                // The status comes from the caller, unlike the other helpers, which always write
                // "synced".
                val updatedContent = existingContent.copy(syncStatus = newSyncStatus)
                mutedContentLocalDao.update(updatedContent)
                logDebug("SyncPendingOperationsWorker", "✅ Muted content creado y sincronizado: mutedWordId=$mutedWordId, status=$newSyncStatus")
            } else {
                logDebug("SyncPendingOperationsWorker", "⚠️ No se encontró content local para actualizar: mutedWordId=$mutedWordId")
            }
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando syncStatus:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando syncStatus: ${e.message}")
            throw e
        }
    }

    /**
     * Marcar favorito de own quote collection como sincronizado actualizando su syncStatus.
     */
    private suspend fun markOwnFavoriteCollectionSynced(
        userOwnQuoteId: UUID,
        supabaseFavorite: UserOwnQuoteFavoriteEntity
    ) {
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Iniciando actualización own favorite collection: user_own_quote_id=$userOwnQuoteId")
            // The local row is found by userOwnQuoteId. supabaseFavorite only supplies the id
            // shown in the log.
            val existingFavorite = favoriteOwnQuoteRepository.getByUserOwnQuoteId(userOwnQuoteId)
            if (existingFavorite != null) {
                val updatedFavorite = existingFavorite.copy(syncStatus = "synced")
                favoriteOwnQuoteRepository.update(updatedFavorite)
                logDebug("SyncPendingOperationsWorker", "✅ Favorite collection creado y sincronizado: id=${supabaseFavorite.id}, syncStatus=synced")
            } else {
                // A missing local row is logged and skipped, and no exception is raised.
                logDebug("SyncPendingOperationsWorker", "⚠️ No se encontró favorito own quote local para actualizar: userOwnQuoteId=$userOwnQuoteId")
            }
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando favorito own quote local:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando favorito own quote local: ${e.message}")
            throw e
        }
    }
}
