package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.AnalyticsManager
import database.AppDatabase
import app.entities.PendingOperationEntity
import app.auth.SupabaseProvider
import repository.CollectionRepository
import repository.FavoriteRepository
import repository.MutedWordRepository
import repository.OwnFavoriteRepository
import repository.OwnQuoteRepository
import repository.QuoteRepository
import util.logDebug

/**
 * Worker that pushes queued local changes to Supabase. Each sync method returns true when the
 * operation is done. It returns false when the operation failed or its type is unsupported, and no
 * exception escapes it.
 */
class SyncPendingOperationsWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    // Repositorios para cada tipo de entidad
    private val collectionRepository = CollectionRepository()
    private val quoteRepository = QuoteRepository()
    private val ownFavoriteRepository = OwnFavoriteRepository(SupabaseProvider.ownFavoritesService())
    private val ownQuoteRepository = OwnQuoteRepository(SupabaseProvider.raltaTorService())
    private val favoriteRepository = FavoriteRepository()
    private val mutedWordRepository = MutedWordRepository()
    private val currentDatabase: AppDatabase = AppDatabase.getDatabase(appContext)

    /**
     * Sincroniza operación de user_muted_word con Supabase
     */
    private suspend fun syncMutedWord(operation: PendingOperationEntity): Boolean {
        // Matching is exact and case-sensitive, so only "CREATE", "UPDATE" and "DELETE" are
        // handled.
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val mutedContent = currentDatabase.mutedWordsEntityEntity(operation.parameters)
                    val mutedContentId = mutedContent.mutedWordId
                    // Checking the remote copy first makes a repeated CREATE harmless. If an
                    // earlier run already inserted the row, this run reports success without
                    // inserting it again.
                    val existingMutedWord = mutedWordRepository.fetchMutedWordsById(mutedContentId)

                    if (existingMutedWord != null) {
                        logDebug(
                            "SyncPendingOperationsWorker",
                            "✅ Muted content existe en Supabase: id=${mutedContent.mutedWordId}"
                        )
                        // This early return leaves the whole method, so the local row is not
                        // marked synced on this path.
                        return true
                    }

                    val createdMutedWord = mutedWordRepository.createMutedWord(mutedContent)
                    logDebug(
                        "SyncPendingOperationsWorker",
                        "✅ Muted content creado en Supabase: id=${mutedContent.mutedWordId}"
                    )

                    // The id passed here comes from the row Supabase returned, not from the local
                    // entity.
                    markMutedContentSynced(createdMutedWord.mutedWordId, "synced")
                    true
                } catch (e: Exception) {
                    // The exception message can be null, and toString() then reports the text
                    // "null".
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error creando user_muted_word:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error creando user_muted_word: ${e.message}")
                    false
                }
            }

            "UPDATE" -> {
                try {
                    val mutedContent = currentDatabase.mutedWordsEntityEntity(operation.parameters)
                    mutedWordRepository.updateMutedWord(mutedContent)
                    // The row is marked synced only after the update call returns without
                    // throwing.
                    markMutedContentSynced(mutedContent.mutedWordId, "synced")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error actualizando user_muted_word:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error actualizando user_muted_word: ${e.message}")
                    false
                }
            }

            "DELETE" -> {
                logDebug("SyncPendingOperationsWorker", "🔄 Procesando DELETE user_muted_word")
                try {
                    val mutedWordId = operation.entityId ?: ""
                    mutedWordRepository.deleteMutedWord(mutedWordId)
                    logDebug("SyncPendingOperationsWorker", "✅ Muted content eliminado de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error eliminando user_muted_word:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error eliminando user_muted_word: ${e.message}")
                    false
                }
            }

            else -> {
                // An unknown type returns false, the same result as a failed call.
                logDebug("SyncPendingOperationsWorker", "❌ Tipo de operación no soportado para user_muted_word: ${operation.operationType}")
                false
            }
        }
    }

    /**
     * Sincroniza operación de user_own_quote con Supabase
     */
    private suspend fun syncOwnQuote(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val ownQuote = currentDatabase.ownQuoteEntity(operation.parameters)
                    val ownQuoteId = ownQuote.id
                    val existingOwnQuote =
                        ownQuoteRepository.fetchQuotesById(ownQuoteId)

                    // Same guard as for muted words. An existing remote quote counts as done and
                    // skips both the insert and the local status change.
                    if (existingOwnQuote != null) {
                        logDebug(
                            "SyncPendingOperationsWorker",
                            "✅ Own quote existe en Supabase: id=${ownQuote.id}"
                        )
                        return true
                    }

                    val createdOwnQuote = ownQuoteRepository.pushNewQuote(ownQuote)
                    logDebug(
                        "SyncPendingOperationsWorker",
                        "✅ Own quote creado en Supabase: id=${ownQuote.id}"
                    )

                    // The id passed here comes from the pushed result, not from the local entity.
                    markOwnQuoteSynced(createdOwnQuote.id, "synced")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error creando user_own_quote:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error creando user_own_quote: ${e.message}")
                    false
                }
            }

            "UPDATE" -> {
                try {
                    val ownQuote = currentDatabase.ownQuoteEntity(operation.parameters)
                    ownQuoteRepository.pushQuoteUpdate(ownQuote)
                    // The row is marked synced only after the push returns without throwing.
                    markOwnQuoteSynced(ownQuote.id, "synced")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error actualizando ownQuote:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error actualizando user_own_quote: ${e.message}")
                    false
                }
            }

            "DELETE" -> {
                logDebug("SyncPendingOperationsWorker", "🔄 Procesando DELETE user_own_quote")
                try {
                    val ownQuoteId = operation.entityId ?: ""

                    ownQuoteRepository.deleteQuote(ownQuoteId)
                    logDebug("SyncPendingOperationsWorker", "✅ Own quote eliminado de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error eliminando user_own_quote:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error eliminando user_own_quote: ${e.message}")
                    false
                }
            }

            else -> {
                logDebug("SyncPendingOperationsWorker", "❌ Tipo de operación no soportado para user_own_quote: ${operation.operationType}")
                false
            }
        }
    }

}
