package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.SupabaseProvider
import app.dao.PendingOperationDao
import app.dao.UserMutedWordDao
import app.dao.UserOwnQuoteCollectionDao
import app.dao.UserOwnQuoteDao
import app.dao.UserOwnQuoteFavoriteDao
import app.dao.UserQuoteDao
import app.data.PendingOperationMapper
import app.entities.CollectionData
import app.entities.PendingOperationEntity
import app.entities.UserMutedWordEntity
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserOwnQuoteEntity
import app.entities.UserOwnQuoteFavoriteEntity
import app.entities.UserQuoteCollectionEntity
import app.entities.UserQuoteFavoriteEntity
import app.favorites.CollectionApi
import app.favorites.FavoriteQuoteSync
import app.favorites.MutedWordsRemoteSource
import app.favorites.OwnFavoritesRepository
import app.favorites.QuoteCollectionSync
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import app.model.QuoteUtils
import app.model.UserQuote
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.muted.MutedContentManager
import kotlin.jvm.internal.Ref

/**
 * A CoroutineWorker that sends queued local operations to Supabase and can overwrite local tables
 * with the remote copy.
 */
class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    // Dependencias inyectadas manualmente
    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    private val collectionRepository = UserQuoteRepository(SupabaseProvider.quotesClient())
    private val userOwnQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.raltaTorClient())

    private val collectionApi = CollectionApi()
    private val quoteCollectionSync = QuoteCollectionSync()
    private val mutedWordsRemoteSource = MutedWordsRemoteSource()

    private val pendingOperationDao: PendingOperationDao
    private val ownQuoteDao: UserOwnQuoteDao
    private val itemStore: UserOwnQuoteFavoriteDao
    private val userQuoteDao: UserQuoteDao
    private val collectionLinkSyncer: UserOwnQuoteCollectionDao
    private val mutedContentRepository: UserMutedWordDao
    private val authSession: PendingOperationMapper

    /**
     * Sincroniza una operación de relación quote-colección
     */
    private suspend fun syncQuoteCollectionOperation(operation: PendingOperationEntity): Boolean {
        // Returns true only when the remote call and the local update both finished. Errors and
        // unknown operation types return false, and the outcome is left to the caller.
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    // A null entityId throws inside this try, so the operation returns false
                    // instead of escaping the worker.
                    val supabaseQuoteCollection = authSession.toQuoteCollection(
                        operation.parameters,
                        operation.entityId!!
                    )
                    
                    // Crear en Supabase usando las funciones especializadas
                    val createdSupabaseQuoteCollection = quoteCollectionSync.fetchQuotesInCollection(
                        supabaseQuoteCollection
                    )
                    logDebug("SyncPendingOperationsWorker", "✅ Relación quote-colección creada en Supabase: ${createdSupabaseQuoteCollection.userQuoteId}")
                    
                    // Actualizar estado local
                    val userQuoteId = QuoteUtils.afterLastUnderscore(supabaseQuoteCollection.userQuoteId)
                    markQuoteCollectionSynced(userQuoteId, createdSupabaseQuoteCollection)
                    
                    true
                } catch (e: Exception) {
                    // e.message can be null. toString() then sends the text "null" instead of
                    // throwing.
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error relación quote-colección:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error creando relación quote-colección: ${e.message}")
                    false
                }
            }
            
            "DELETE" -> {
                try {
                    // A null entityId is passed on as an empty string here, so DELETE still makes
                    // the remote call where CREATE would fail.
                    val key = QuoteUtils.toKey(operation.entityId ?: "")
                    quoteCollectionSync.pushCollectionUpdate(key)
                    logDebug("SyncPendingOperationsWorker", "✅ Relación quote-colección eliminada de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error eliminando quote-colección:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error eliminando relación quote-colección: ${e.message}")
                    false
                }
            }
            
            else -> {
                logDebug("SyncPendingOperationsWorker", "❌ Tipo de operación no soportado para user_quote_collection: ${operation.operationType}")
                false
            }
        }
    }

    /**
     * Sincroniza una operación de Favorite
     */
    private suspend fun syncFavoriteOperation(operation: PendingOperationEntity): Boolean {
        // Follows the same contract as the quote-collection sync: true on success, and false for
        // errors or unknown types.
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val key = QuoteUtils.toKey(operation.entityId ?: "")
                    val createdSupabaseFavorite = favoriteRepository.createFavorite(
                        key
                    )
                    logDebug("SyncPendingOperationsWorker", "✅ Favorito creado en Supabase: ${createdSupabaseFavorite.id}")
                    
                    // Actualizar estado local
                    val userQuoteId = QuoteUtils.afterLastUnderscore(key)
                    markFavoriteSynced(userQuoteId, createdSupabaseFavorite)
                    
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error creando favorito:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error creando favorito: ${e.message}")
                    false
                }
            }
            
            "DELETE" -> {
                try {
                    val key = QuoteUtils.toKey(operation.entityId ?: "")
                    favoriteRepository.deleteFavorite(key)
                    logDebug("SyncPendingOperationsWorker", "✅ Favorito eliminado de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error eliminando favorito:",
                        e.message.toString()
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error eliminando favorito: ${e.message}")
                    false
                }
            }
            
            else -> {
                logDebug("SyncPendingOperationsWorker", "❌ Tipo de operación no soportado para user_quote_favorite: ${operation.operationType}")
                false
            }
        }
    }

    /**
     * Reemplaza todos los datos locales con los datos de Supabase
     */
    private fun replaceLocalData(
        collections: List<CollectionData>,
        quotes: List<UserQuote>,
        raltaTor: List<UserOwnQuoteEntity>,
        favorites: List<UserQuoteFavoriteEntity>,
        ownFavorites: List<UserOwnQuoteFavoriteEntity>,
        quoteCollections: List<UserQuoteCollectionEntity>,
        ownQuoteCollections: List<UserOwnQuoteCollectionEntity>,
        mutedContent: List<UserMutedWordEntity>,
    ) {
        // Any failure, including a rolled-back transaction, is reported and logged here and then
        // rethrown, so the caller still sees the failure.
        try {
            // Conserva current mute state
            val currentMutedContent = MutedContentManager.getTermKeys()

            // The counters are IntRef holders because they are handed into the transaction block,
            // and their values are read only after that block returns.
            val collectionsSkipped = Ref.IntRef()
            val quotesSkipped = Ref.IntRef()
            val favoritesSkipped = Ref.IntRef()
            val quoteCollectionsSkipped = Ref.IntRef()

            // Collections, quotes, favorites and quote-collection links are replaced in one
            // transaction, so these four tables change together or not at all.
            SupabaseProvider.database().runInTransaction {
                replaceLocalWithRemote(
                    collections,
                    quotes,
                    favorites,
                    quoteCollections,
                    this@SyncPendingOperationsWorker,
                    collectionsSkipped,
                    quotesSkipped,
                    favoritesSkipped,
                    quoteCollectionsSkipped
                )
            }

            // The four skip counts are summed into one report, e.g. collections=2, quotes=0,
            // favorites=1, quoteCollections=0 gives 3 skipped rows.
            val totalSkipped = collectionsSkipped.element + quotesSkipped.element +
                    favoritesSkipped.element + quoteCollectionsSkipped.element
            if (totalSkipped > 0) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Full sync: filas omitidas por constraint",
                    "collections=${collectionsSkipped.element}, quotes=${quotesSkipped.element}, favorites=${favoritesSkipped.element}, quoteCollections=${quoteCollectionsSkipped.element}"
                )
                logDebug("SyncPendingOperationsWorker", "⚠️ Full sync completado con $totalSkipped filas omitidas por constraint")
            }

            // Own quotes, own favorites, own collection links and muted words are inserted outside
            // the transaction, one row at a time. A failing row is reported and skipped, and the
            // loop goes on with the rest.
            raltaTor.forEach {
                try {
                    // Rows here come from the server, so each one is stored as "synced" whatever
                    // status it arrived with.
                    ownQuoteDao.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert ownQuote →",
                        "id=${it.id}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert ownQuote → id=${it.id}, error=${e.message}")
                }
            }

            ownFavorites.forEach {
                try {
                    itemStore.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert ownFavorite →",
                        "id=${it.id}, user_own_quote_id=${it.userOwnQuoteId}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert ownFavorite → id=${it.id}, user_own_quote_id=${it.userOwnQuoteId}, error=${e.message}")
                }
            }

            ownQuoteCollections.forEach {
                try {
                    collectionLinkSyncer.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert quoteCollection →",
                        "id=${it.entryId}, user_own_quote_id=${it.userOwnQuoteId}, collection_id=${it.collectionId}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert quoteCollection → id=${it.entryId}, user_own_quote_id=${it.userOwnQuoteId}, collection_id=${it.collectionId}, error=${e.message}")
                }
            }

            mutedContent.forEach {
                try {
                    mutedContentRepository.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert mutedContent →",
                        "id=${it.mutedWordId}, content=${it.content}, type=${it.type}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert mutedContent → id=${it.mutedWordId}, content=${it.content}, type=${it.type}, error=${e.message}")
                }
            }

            // This runs after the muted-word rows are inserted, so the keys captured earlier are
            // saved once the new rows are in place.
            MutedContentManager.launchBlock {
                saveMutedContent(currentMutedContent)
            }

            logDebug("SyncPendingOperationsWorker", "✅ Local data successfully replaced -> Quotes:${quotes.size}, RaltaTor:${raltaTor.size}, Collections:${collections.size}, QuoteCollections:${quoteCollections.size}, OwnQuoteCollections:${ownQuoteCollections.size}, MutedContent:${mutedContent.size}, Favorites:${favorites.size}")

        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error reemplazando datos locales:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error reemplazando datos locales: ${e.message}")
            throw e
        }
    }

    companion object
}
