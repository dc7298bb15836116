package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.AnalyticsManager
import app.model.QuoteUtils
import app.auth.SupabaseProvider
import fn.NoteDao
import app.entities.PendingOperationEntity
import app.favorites.CollectionApi
import app.favorites.FavoriteQuoteSync
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.QuoteCollectionSync
import app.favorites.UserQuoteRepository
import ql.AppDatabase
import app.utils.logDebug
import java.util.UUID

/**
 * Each handler maps one pending operation to a Supabase call. It returns true when the remote step
 * succeeds, or for a user quote when it already exists. It returns false on any thrown exception
 * or unsupported operation type.
 */
class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    private companion object {
        const val TAG = "SyncPendingOperationsWorker"
    }

    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    private val collectionRepository = UserQuoteRepository(SupabaseProvider.client())
    private val collectionApi = CollectionApi()
    private val quoteCollectionSync = QuoteCollectionSync()
    private val collectionLinkStore = OwnQuoteCollectionSync()
    private lateinit var itemStore: NoteDao
    /**
     * Must be assigned before any handler runs. Otherwise the access throws inside a try and the
     * handler returns false.
     */
    private lateinit var authSession: AppDatabase

    private suspend fun syncUserOwnQuoteCollection(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    // A null entityId throws here via !!. The catch below turns that into false
                    // instead of failing the worker.
                    val data = authSession.parseOwnQuoteCollection(operation.parameters, operation.entityId!!)
                    val entryId = collectionLinkStore.fetchCollectionQuotes(data)
                    logDebug(TAG, "✅ Relación own quote-colección creada en Supabase: ${entryId.entryId}")

                    val userOwnQuoteId = data.userOwnQuoteId
                    // Runs only after the remote call returned. If this throws, the handler still
                    // returns false although the remote row was created.
                    markOwnQuoteCollectionSynced(userOwnQuoteId, entryId)

                    true
                } catch (e: Exception) {
                    // A null exception message is reported as the text "null".
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error creando relación own quote-colección:",
                        e.message.toString()
                    )
                    logDebug(TAG, "❌ Error creando relación own quote-colección: ${e.message}")
                    false
                }
            }
            "DELETE" -> {
                try {
                    // A malformed or null entityId makes fromString throw, which yields false.
                    val userOwnQuoteId = UUID.fromString(operation.entityId)
                    collectionLinkStore.uploadCollection(userOwnQuoteId)
                    logDebug(TAG, "✅ Relación own quote-colección eliminada de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error eliminando relación own quote-colección:",
                        e.message.toString()
                    )
                    logDebug(TAG, "❌ Error eliminando relación own quote-colección: ${e.message}")
                    false
                }
            }
            else -> {
                logDebug(TAG, "❌ Tipo de operación no soportado para user_own_quote_collection: ${operation.operationType}")
                false
            }
        }
    }

    private suspend fun syncUserOwnQuoteFavorite(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val userOwnQuoteId = UUID.fromString(operation.entityId)
                    val favoriteId = syncStateStore.fetchOwnFavoriteById(userOwnQuoteId)
                    logDebug(TAG, "✅ Favorito own quote creado en Supabase: ${favoriteId.id}")

                    markOwnFavoriteCollectionSynced(userOwnQuoteId, favoriteId)

                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error creando favorito own quote:",
                        e.message.toString()
                    )
                    logDebug(TAG, "❌ Error creando favorito own quote: ${e.message}")
                    false
                }
            }
            "DELETE" -> {
                try {
                    val userOwnQuoteId = UUID.fromString(operation.entityId)
                    syncStateStore.uploadOwnFavorite(userOwnQuoteId)
                    logDebug(TAG, "✅ Favorito own quote eliminado de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error eliminando favorito own quote:",
                        e.message.toString()
                    )
                    logDebug(TAG, "❌ Error eliminando favorito own quote: ${e.message}")
                    false
                }
            }
            else -> {
                logDebug(TAG, "❌ Tipo de operación no soportado para user_own_quote_favorite: ${operation.operationType}")
                false
            }
        }
    }

    private suspend fun syncUserQuote(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val userQuote = authSession.parseUserQuote(operation.parameters)

                    // Verificar si ya existe en Supabase
                    val quoteId = QuoteUtils.toKey(userQuote.id)
                    // Checking first keeps a retried CREATE from uploading the same quote twice.
                    // In that case the local sync status is left unchanged.
                    val existing = collectionRepository.fetchQuoteById(quoteId)

                    if (existing != null) {
                        logDebug(TAG, "✅ Quote existe en Supabase: id=$quoteId")
                        true
                    } else {
                        // Crear nueva quote en Supabase
                        val collectionId = collectionRepository.uploadQuote(userQuote)
                        // Marks using the id returned by the upload, not the quoteId key computed
                        // above.
                        markQuoteSyncStatus(collectionId.quoteId, "synced")
                        true
                    }
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error creando quote:",
                        e.message.toString()
                    )
                    logDebug(TAG, "❌ Error creando quote: ${e.message}")
                    false
                }
            }
            else -> {
                logDebug(TAG, "❌ Tipo de operación no soportado para user_quote: ${operation.operationType}")
                false
            }
        }
    }
}
