package com.velmerel.supabase.worker

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.entities.PendingOperationEntity
import favorites.CollectionSync
import app.favorites.FavoriteQuoteSync
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import utils.logDebug
import com.velmerel.managers.AnalyticsManager
import notes.NoteDao
import java.time.LocalDate
import database.AppDatabase
import syncitem.SyncEntity

class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    private val collectionApi = CollectionSync()
    private val collectionLinkStore = OwnQuoteCollectionSync()

    /**
     * Must be assigned before any collection sync. Otherwise the access throws inside the try
     * blocks and the operation reports false.
     */
    private lateinit var itemStore: NoteDao
    private lateinit var authSession: AppDatabase

    // Returns the later of the two dates, or null when both are missing
    private fun latestDate(date1: LocalDate?, date2: LocalDate?): LocalDate? {
        if (date1 == null && date2 == null) {
            return null
        }
        // Ties go to date2; a null date1 also yields date2. For example, 2024-03-01 vs 2024-03-01
        // returns date2, and 2024-03-05 vs 2024-03-01 returns date1.
        if (date1 == null || date2 != null && !date1.isAfter(date2)) {
            return date2
        }
        return date1
    }

    private fun isNetworkValidated(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val network = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        // Both capabilities are required. INTERNET alone does not mean the system has confirmed
        // the network actually reaches the internet; VALIDATED adds that.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Returns whether the operation synced. Unknown entity types return false without throwing.
     */
    private suspend fun dispatchOperation(operation: PendingOperationEntity): Boolean {
        return when (operation.entityType) {
            SyncEntity.USER_QUOTE.wireName -> syncUserQuote(operation)
            SyncEntity.USER_OWN_QUOTE.wireName -> syncOwnQuote(operation)

            SyncEntity.USER_QUOTE_FAVORITE.wireName -> syncFavoriteOperation(operation)
            SyncEntity.USER_OWN_QUOTE_FAVORITE.wireName -> syncUserOwnQuoteFavorite(operation)

            SyncEntity.COLLECTION.wireName -> syncCollection(operation)

            SyncEntity.USER_QUOTE_COLLECTION.wireName -> {
                syncQuoteCollectionOperation(operation)
            }
            SyncEntity.USER_OWN_QUOTE_COLLECTION.wireName -> {
                syncUserOwnQuoteCollection(operation)
            }

            SyncEntity.USER_MUTED_CONTENT.wireName -> syncMutedWord(operation)

            else -> {
                logDebug("SyncPendingOperationsWorker", "❌ Tipo de entidad no soportado: ${operation.entityType}")
                false
            }
        }
    }

    /**
     * Sincroniza una operación de user_collection con Supabase
     */
    private suspend fun syncCollection(operation: PendingOperationEntity): Boolean {
        // Operation types match only these exact uppercase strings; anything else returns false.
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val localCollection = authSession.parseCollection(operation.parameters)

                    val supabaseCollection = collectionApi.createCollection(localCollection)

                    val supabaseCollectionId = supabaseCollection.id

                    // A null or non-numeric entityId throws here after the remote collection was
                    // already created. The catch turns that into false.
                    val localCollectionId = operation.entityId!!.toLong()

                    logDebug("SyncPendingOperationsWorker", "✅ Colección creada en Supabase: supabaseId=$supabaseCollectionId operation.entityId=$localCollectionId")

                    recreateCollectionAndReferences(
                        localCollectionId = localCollectionId,
                        supabaseCollection = supabaseCollection
                    )

                    // Runs only after the remote create and the reference rebuild both succeeded.
                    authSession.linkCollection(
                        localId = localCollectionId,
                        supabaseId = supabaseCollectionId
                    )

                    true
                } catch (e: Exception) {
                    // A null message is reported as the text "null".
                    AnalyticsManager.instance.trackSupabaseSyncError("Error creando colección:", e.message.toString())
                    logDebug("SyncPendingOperationsWorker", "❌ Error creando colección: ${e.message}")
                    false
                }
            }

            "UPDATE" -> {
                try {
                    val localCollection = authSession.findCollection(
                        operation.parameters,
                        operation.entityId ?: ""
                    )

                    collectionApi.updateCollection(localCollection)

                    logDebug("SyncPendingOperationsWorker", "✅ Colección actualizada en Supabase: ${localCollection.id}")

                    // The local copy is refreshed only after the remote update succeeded.
                    updateLocalCollection(localCollection.id, localCollection)

                    true
                } catch (e: Exception) {
                    AnalyticsManager.instance.trackSupabaseSyncError("Error actualizando user_collection:", e.message.toString())
                    logDebug("SyncPendingOperationsWorker", "❌ Error actualizando user_collection: ${e.message}")
                    false
                }
            }

            "DELETE" -> {
                try {
                    // Here entityId is read as the remote id, whereas CREATE reads it as the local
                    // id. A null or non-numeric value throws and is caught below.
                    val supabaseId = operation.entityId!!
                    collectionApi.deleteCollection(supabaseId.toLong())
                    logDebug("SyncPendingOperationsWorker", "✅ Collection eliminada de Supabase")
                    true
                } catch (e: Exception) {
                    AnalyticsManager.instance.trackSupabaseSyncError("Error eliminando collection:", e.message.toString())
                    logDebug("SyncPendingOperationsWorker", "❌ Error eliminando collection: ${e.message}")
                    false
                }
            }

            else -> {
                logDebug("SyncPendingOperationsWorker", "❌ Tipo de operación no soportado para user_collection: ${operation.operationType}")
                false
            }
        }
    }

}
