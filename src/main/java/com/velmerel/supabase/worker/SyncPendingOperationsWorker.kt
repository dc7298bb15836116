/*
 * Sends locally queued create, update and delete operations to Supabase from a WorkManager
 * CoroutineWorker, then refreshes premium dates and streaks and, on a full sync, replaces local
 * tables with downloaded rows. The companion object is the only way in: every helper ends in one
 * unique request named "sync_pending_operations" whose is_full_sync flag depends on how long ago
 * the last full download finished. doWork checks the network, then processPendingOperations reads
 * the queue once and routes each operation by entity type to a handler. Each handler pushes the
 * change, marks the local row synced and returns true; on false or an exception the retry count
 * goes up, and the operation is deleted once that count passes 3. syncAll downloads eight datasets
 * and replaces local data only if every download succeeds, and only then does it store the
 * timestamp that scheduleIfStale reads.
 */
package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.SupabaseProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.supabase.database.userAppDao
import favorites.CollectionApi
import app.favorites.FavoriteQuoteSync
import app.favorites.MutedWordsRemoteSource
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.QuoteCollectionSync
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import app.utils.logDebug
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.entities.PendingOperationEntity
import com.velmerel.managers.AnalyticsManager
import java.time.LocalDate
import syncitem.SyncEntity
import app.model.QuoteUtils
import java.util.UUID
import dao.UserMutedWordDao
import dao.UserOwnQuoteCollectionDao
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteFavoriteDao
import dao.UserQuoteDao
import dao.UserQuoteCollectionDao
import app.data.PendingOperationMapper
import app.entities.CollectionData
import app.entities.UserMutedWordEntity
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserOwnQuoteEntity
import app.entities.UserOwnQuoteFavoriteEntity
import app.entities.UserQuoteCollectionEntity
import app.entities.UserQuoteFavoriteEntity
import com.velmerel.model.UserQuote
import com.velmerel.managers.muted.MutedContentManager
import kotlin.jvm.internal.Ref
import android.database.sqlite.SQLiteConstraintException
import app.entities.UserQuoteEntity
import favorites.PendingOperationRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.auth.LoginPreferences
import app.auth.UuidUtils
import app.favorites.UserAppRepository
import com.velmerel.RoomProvider
import com.velmerel.managers.AppSettings
import com.velmerel.managers.BillingManager
import streaks.StreakSyncManager
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import sync.UserProfileSync

/**
 * Syncs locally queued operations to Supabase.
 */
class SyncPendingOperationsWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    /**
     * All public scheduling helpers end in enqueueWork, so every caller shares the same unique
     * work name and the same network constraint.
     */
    companion object {
        /**
         * The same string is used as the log tag in most calls in this class and as the tag added
         * to each work request.
         */
        const val TAG = "SyncPendingOperationsWorker"

        /**
         * Chooses between a full sync and a pending-only sync by comparing the current time with
         * the time the last full download finished.
         */
        fun scheduleIfStale() {
            val now = System.currentTimeMillis()
            val lastDownload = LoginPreferences.supabaseLastFullDownloadAt
            // The window is [0, 900000) ms. A download 10 minutes ago gives 600000, which is
            // inside, so only pending operations run. One 20 minutes ago gives 1200000, which is
            // outside, so a full sync runs. A stored time later than now (for example after the
            // clock moved back) gives a negative difference, which is also outside and also
            // triggers a full sync.
            val isStale = now - lastDownload !in 0L until 15 * 60 * 1000L
            enqueueWork(fullSync = isStale)
        }

        /**
         * Forces a full download whatever the stored timestamp says.
         */
        fun enqueueFullSync() {
            enqueueWork(fullSync = true)
        }

        /** Called on app start and after login: the same request as [scheduleIfStale]. */
        fun enqueue() = scheduleIfStale()

        /**
         * A second alias; calling it has the same effect as enqueue and scheduleIfStale.
         */
        fun schedule() = scheduleIfStale()

        /**
         * Builds a one-time request. The work runs again only when a caller enqueues once more or
         * when WorkManager reruns it after doWork returns Result.retry().
         */
        private fun enqueueWork(fullSync: Boolean) {
            val workManager = WorkManager.getInstance(AppContextHolder.context)

            // NetworkType.CONNECTED only needs some network. doWork still checks for a validated
            // internet connection itself and asks for a retry if it has none.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The "is_full_sync" key must match the key doWork reads. doWork falls back to false
            // when the key is missing, so a request built without it syncs pending operations
            // only.
            val workRequest = OneTimeWorkRequestBuilder<SyncPendingOperationsWorker>()
                .setConstraints(constraints)
                .setInputData(workDataOf("is_full_sync" to fullSync))
                .addTag("SyncPendingOperationsWorker")
                .build()

            // With REPLACE, any unfinished work under this name is cancelled and this request
            // takes its place. The flag from the latest call is what runs, so a later pending-only
            // request can displace a queued full sync.
            workManager.enqueueUniqueWork(
                "sync_pending_operations",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    
    }

    /**
     * Handles favorite pushes (createFavorite, deleteFavorite) and also supplies the favorite list
     * during the full download.
     */
    private val favoriteRepository = FavoriteQuoteSync()
    /**
     * Used for own-quote favorite CREATE and DELETE. The full download uses
     * ownFavoritesRepository, a separate instance of the same class.
     */
    private val syncStateStore = OwnFavoritesRepository()
    /**
     * Used when pushing pending quote CREATEs. syncAll downloads through quoteRepository, another
     * instance built from the same SupabaseProvider accessor.
     */
    private val userQuoteRepository = UserQuoteRepository(SupabaseProvider.userQuoteDao())
    /**
     * Pushes own-quote creates, updates and deletes. syncAll downloads own quotes through
     * userRepository, a separate instance.
     */
    private val ownQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.userOwnQuoteDao())
    private val collectionApi = CollectionApi()
    private val quoteCollectionSync = QuoteCollectionSync()
    /**
     * Used when pushing own-quote collection links. The download of those links goes through
     * quoteCollectionLinksRepo.
     */
    private val collectionLinkStore = OwnQuoteCollectionSync()
    private val mutedWordsRemoteSource = MutedWordsRemoteSource()
    /**
     * The local Room DAOs below come from AppContextHolder accessors. Several accessors are called
     * twice under different field names: ownQuoteStore and ownQuoteDao, collectionSyncer and
     * quoteCollectionDao, collectionLinkSyncer and ownQuoteCollectionDao, and
     * mutedContentRepository and mutedContentLocalDao.
     */
    private val collectionDao = AppContextHolder.getUserCollectionDao()
    private val quoteDao = AppContextHolder.getUserQuoteDao()
    private val ownQuoteStore = AppContextHolder.getUserOwnQuoteDao()
    private val favoriteDao = AppContextHolder.getUserQuoteFavoriteDao()
    private val ownQuoteFavoriteDao = AppContextHolder.getUserOwnQuoteFavoriteDao()
    private val collectionSyncer = AppContextHolder.getUserQuoteCollectionDao()
    private val collectionLinkSyncer = AppContextHolder.getUserOwnQuoteCollectionDao()
    private val mutedContentRepository = AppContextHolder.getUserMutedWordDao()
    /**
     * Built on the pending-operation DAO. It decodes each operation's parameters into entities
     * and, through linkCollection, records the local-to-remote collection id pairing.
     */
    private val operationMapper = PendingOperationMapper(AppContextHolder.pendingOperationDao)
    private val quoteRepository = UserQuoteRepository(SupabaseProvider.userQuoteDao())
    private val mutedWordRepository = MutedWordsRemoteSource()
    /**
     * This is the same object as operationMapper, only typed explicitly. The muted word and own
     * quote handlers use it.
     */
    private val entityMapper: PendingOperationMapper = operationMapper
    private val ownQuoteDao: UserOwnQuoteDao = AppContextHolder.getUserOwnQuoteDao()



    /**
     * Despite its name, this is the DAO from getUserOwnQuoteFavoriteDao.
     * markOwnFavoriteCollectionSynced uses it to find and update local own-quote favorites.
     */
    private val favoriteOwnQuoteRepository = AppContextHolder.getUserOwnQuoteFavoriteDao()
    /**
     * Same accessor as mutedContentRepository. markMutedContentSynced uses it for the lookup by id
     * and for the status update.
     */
    private val mutedContentLocalDao = AppContextHolder.getUserMutedWordDao()

    private val ownQuoteCollectionRepository: OwnQuoteCollectionSync = OwnQuoteCollectionSync()

    /**
     * Used only by the link status helpers: updateQuoteCollectionLink uses quoteCollectionDao, and
     * updateOwnQuoteCollection uses ownQuoteCollectionDao.
     */
    private val quoteCollectionDao: UserQuoteCollectionDao = AppContextHolder.getUserQuoteCollectionDao()
    private val ownQuoteCollectionDao: UserOwnQuoteCollectionDao = AppContextHolder.getUserOwnQuoteCollectionDao()
    private val ownFavoritesRepository = OwnFavoritesRepository()
    private val userRepository = UserOwnQuoteRepository(
        SupabaseProvider.userOwnQuoteDao()
    )
    /**
     * Despite the class name, syncAll takes the collection list from this object's download().
     */
    private val profileRepository = UserProfileSync()
    private val quoteCollectionRepo = QuoteCollectionSync()
    private val quoteCollectionLinksRepo = OwnQuoteCollectionSync()
    private val mutedWordsRepo = MutedWordsRemoteSource()

    // Clears local records without pending work, then hands each loaded record back to its store.
    private suspend fun syncPendingOperations() {
        // Called only from replaceLocalWithRemote, which runs inside the Room transaction opened
        // by replaceLocalData. Every change made here is rolled back along with the inserts if a
        // later insert fails with anything other than a constraint error.
        logDebug("SyncPendingOperationsWorker", "🔄 Cleaning non-pending data from local database...")

        // Every row from loadCollections goes to deleteCollection. The downloaded collections are
        // inserted after this method returns.
        val collections = collectionDao.loadCollections()
        collections.forEach { collection ->
            collectionDao.deleteCollection(collection)
        }

        val pendingFavorites = favoriteDao.getPendingFavorites()
        // Both sides are lowercased, so the match ignores case. A pending favorite pointing at
        // "AB12" protects a quote whose id is "ab12". The set makes each membership check a hash
        // lookup.
        val pendingQuoteIds = pendingFavorites.mapTo(mutableSetOf()) { it.user_quote_id.lowercase() }

        // Quotes still referenced by a pending favorite are skipped
        val pendingQuotes = quoteDao.fetchPendingQuotes()
        // Only rows from fetchPendingQuotes are looked at here. Each one not protected by a
        // pending favorite goes to syncQuote.
        pendingQuotes.forEach { quote ->
            if (quote.id.lowercase() !in pendingQuoteIds) {
                quoteDao.syncQuote(quote)
            }
        }

        // Every row from fetchRaltaTor is passed to removeOwnQuote. Own quotes are written back
        // later by replaceLocalData, outside the transaction.
        val ownQuotes = ownQuoteStore.fetchRaltaTor()
        ownQuotes.forEach { ownQuote ->
            ownQuoteStore.removeOwnQuote(ownQuote)
        }

        // Each favorite returned by getStaleFavorites is removed one by one. Pending favorites are
        // only read above, as the protection set for quotes.
        val staleFavorites = favoriteDao.getStaleFavorites()
        staleFavorites.forEach { favoriteDao.removeFavorite(it) }

        val ownQuoteFavorites = ownQuoteFavoriteDao.fetchItems()
        ownQuoteFavorites.forEach { ownQuoteFavoriteDao.removeItem(it) }

        // The last three steps follow one pattern: load a list from a DAO and pass each row back
        // to a per-row call on that same DAO. An empty list makes the step do nothing.
        val quoteCollectionLinks = collectionSyncer.fetchCollections()
        quoteCollectionLinks.forEach { collectionSyncer.syncCollection(it) }

        val ownQuoteCollectionLinks = collectionLinkSyncer.fetchCollectionLinks()
        ownQuoteCollectionLinks.forEach { collectionLinkSyncer.syncCollectionLink(it) }

        val mutedWords = mutedContentRepository.fetchMutedWords()
        mutedWords.forEach { mutedContentRepository.syncMutedWord(it) }
    }

    // Returns the later of the two dates, or null when both are missing
    private fun latestDate(date1: LocalDate?, date2: LocalDate?): LocalDate? {
        // Both missing gives null. If only one side is present, that side is returned as it is.
        if (date1 == null && date2 == null) {
            return null
        }
        // Trace: when date1 is null, date2 is returned. When date1 is not after date2, date2 is
        // returned, so equal dates give date2, which is the same value. Otherwise date1 is
        // returned. Example: if the billing date is one day later than the stored one, the billing
        // date wins.
        if (date1 == null || date2 != null && !date1.isAfter(date2)) {
            return date2
        }
        return date1
    }

    /**
     * Returns false when there is no active network or no capabilities for it. Both INTERNET and
     * VALIDATED must be present; Android sets VALIDATED once its own connectivity check on that
     * network succeeds.
     */
    private fun isNetworkValidated(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val network = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Compares entityType with each SyncEntity wireName and calls the matching handler. An unknown
     * type returns false, so processPendingOperations treats it like any failed push: it is
     * retried and then deleted once its count passes 3.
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
        // operationType must be exactly "CREATE", "UPDATE" or "DELETE". Any other value, including
        // a different case, falls to else and counts as a failure.
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val localCollection = operationMapper.parseCollection(operation.parameters)

                    // The server returns the stored collection with its own id. That id replaces
                    // the local id in the local rows below.
                    val supabaseCollection = collectionApi.createCollection(localCollection)

                    val supabaseCollectionId = supabaseCollection.id

                    // entityId holds the local numeric collection id. If it is null or not a
                    // number, this throws, the catch runs and the operation counts as failed.
                    val localCollectionId = operation.entityId!!.toLong()

                    logDebug("SyncPendingOperationsWorker", "✅ Colección creada en Supabase: supabaseId=$supabaseCollectionId operation.entityId=$localCollectionId")

                    // The local row is rebuilt under the remote id before linkCollection runs. If
                    // the rebuild throws, linkCollection is skipped and the operation fails.
                    recreateCollectionAndReferences(
                        localCollectionId = localCollectionId,
                        supabaseCollection = supabaseCollection
                    )

                    // The mapper is built on the pending-operation DAO and gets both ids here.
                    // processPendingOperations re-reads collection link operations just before
                    // handling them, so any change this makes to queued rows is seen later in the
                    // same pass.
                    operationMapper.linkCollection(
                        localId = localCollectionId,
                        supabaseId = supabaseCollectionId
                    )

                    true
                } catch (e: Exception) {
                    AnalyticsManager.instance.trackSupabaseSyncError("Error creando colección:", e.message.toString())
                    logDebug("SyncPendingOperationsWorker", "❌ Error creando colección: ${e.message}")
                    false
                }
            }

            "UPDATE" -> {
                try {
                    // The collection is resolved from the parameters together with entityId. A
                    // missing entityId is passed as "".
                    val localCollection = operationMapper.findCollection(
                        operation.parameters,
                        operation.entityId ?: ""
                    )

                    collectionApi.updateCollection(localCollection)

                    logDebug("SyncPendingOperationsWorker", "✅ Colección actualizada en Supabase: ${localCollection.id}")

                    // Marks the local row synced by its own id. If that row is missing, the helper
                    // only logs, so the UPDATE still reports success.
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
                    // DELETE only changes the remote side. The id must parse as a Long; otherwise
                    // the catch runs and the operation fails.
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

    /**
     * Sincroniza operación de user_muted_word con Supabase
     */
    private suspend fun syncMutedWord(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    // The decoded entity's id is the key for both the remote existence check and
                    // the local status update.
                    val mutedContent = entityMapper.mutedWordsEntityEntity(operation.parameters)
                    val mutedContentId = mutedContent.id
                    val existingMutedWord = mutedWordRepository.fetchMutedWordsById(mutedContentId)

                    if (existingMutedWord != null) {
                        logDebug(
                            "SyncPendingOperationsWorker",
                            "✅ Muted content existe en Supabase: id=${mutedContent.id}"
                        )
                        // The local row is marked synced before this early return leaves the
                        // whole method.
                        markMutedContentSynced(mutedContentId, "synced")
                        return true
                    }

                    // After a fresh insert, the local row is found by the id the server returned,
                    // not by the parsed id.
                    val createdMutedWord = mutedWordRepository.createMutedWord(mutedContent)
                    logDebug(
                        "SyncPendingOperationsWorker",
                        "✅ Muted content creado en Supabase: id=${mutedContent.id}"
                    )

                    markMutedContentSynced(createdMutedWord.id, "synced")
                    true
                } catch (e: Exception) {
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
                    // UPDATE pushes without checking whether the row exists remotely. If either
                    // the push or the local status write throws, the operation fails.
                    val mutedContent = entityMapper.mutedWordsEntityEntity(operation.parameters)
                    mutedWordRepository.updateMutedWord(mutedContent)
                    markMutedContentSynced(mutedContent.id, "synced")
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
                    // A null entityId is sent as "". DELETE changes no local row; only the remote
                    // call happens.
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
                    // Parameters are decoded the same way as for muted words. The parsed id is the
                    // key for the existence check.
                    val ownQuote = entityMapper.ownQuoteEntity(operation.parameters)
                    val ownQuoteId = ownQuote.id
                    val existingOwnQuote =
                        ownQuoteRepository.fetchQuotesById(ownQuoteId)

                    // Same guard as for muted words. An existing remote quote counts as done and
                    // skips the insert; the local row is still marked synced.
                    if (existingOwnQuote != null) {
                        logDebug(
                            "SyncPendingOperationsWorker",
                            "✅ Own quote existe en Supabase: id=${ownQuote.id}"
                        )
                        updateOwnQuoteSyncStatus(ownQuoteId, "synced")
                        return true
                    }

                    // After a fresh insert, the local status is updated by the id of the created
                    // remote row.
                    val createdOwnQuote = ownQuoteRepository.pushNewQuote(ownQuote)
                    logDebug(
                        "SyncPendingOperationsWorker",
                        "✅ Own quote creado en Supabase: id=${ownQuote.id}"
                    )

                    updateOwnQuoteSyncStatus(createdOwnQuote.id, "synced")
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
                    val ownQuote = entityMapper.ownQuoteEntity(operation.parameters)
                    // Same as the muted word UPDATE: there is no existence check, and a failure in
                    // the push or in the local status write fails the operation.
                    ownQuoteRepository.pushQuoteUpdate(ownQuote)
                    updateOwnQuoteSyncStatus(ownQuote.id, "synced")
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
                    // A null entityId becomes "". Only the remote delete runs, and no local row is
                    // touched.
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

    /**
     * Links between own quotes and collections. Only CREATE and DELETE are handled, so an UPDATE
     * ends in else and counts as a failed attempt.
     */
    private suspend fun syncUserOwnQuoteCollection(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    // A null entityId or a null result from fetchCollectionQuotes throws here
                    // through !!. The catch turns that into a failed attempt.
                    val data = operationMapper.parseOwnQuoteCollection(operation.parameters, operation.entityId!!)
                    val createdLink = collectionLinkStore.fetchCollectionQuotes(data)!!
                    logDebug(TAG, "✅ Relación own quote-colección creada en Supabase: ${createdLink.id}")

                    // The local link is found by the user_own_quote_id of the parsed data, not by
                    // entityId.
                    val userOwnQuoteId = data.user_own_quote_id
                    updateOwnQuoteCollection(userOwnQuoteId, createdLink)

                    true
                } catch (e: Exception) {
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
                    // UUID.fromString throws on a null or malformed entityId, and the catch
                    // returns false. The parsed UUID is the only argument to uploadCollection.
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

    /**
     * Own-quote favorites. CREATE and DELETE both parse entityId as a UUID, so a bad id fails
     * before any remote call.
     */
    private suspend fun syncUserOwnQuoteFavorite(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val userOwnQuoteId = UUID.fromString(operation.entityId)
                    // A null result from fetchOwnFavoriteById fails the attempt through !!.
                    // Otherwise the local favorite with the same user_own_quote_id is marked
                    // synced.
                    val createdFavorite = syncStateStore.fetchOwnFavoriteById(userOwnQuoteId)!!
                    logDebug(TAG, "✅ Favorito own quote creado en Supabase: ${createdFavorite.id}")

                    markOwnFavoriteCollectionSynced(userOwnQuoteId, createdFavorite)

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
                    // DELETE only calls the remote side. No local own-quote favorite row is
                    // changed here.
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

    /**
     * Only CREATE is handled for user quotes. Any other operation type returns false each time, so
     * it is retried and then deleted once its count passes 3.
     */
    private suspend fun syncUserQuote(operation: PendingOperationEntity): Boolean {
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    val userQuote = operationMapper.parseUserQuote(operation.parameters)

                    // Verificar si ya existe en Supabase
                    val quoteId = QuoteUtils.toKey(userQuote.id)
                    // Checking first keeps a retried CREATE from uploading the same quote twice.
                    // In that case the local row is still marked synced.
                    val existing = userQuoteRepository.fetchQuoteById(quoteId)

                    // The remote lookup uses QuoteUtils.toKey of the parsed id. The local status
                    // update uses the quote_id of the remote row, whether that row already existed
                    // or was just uploaded.
                    if (existing != null) {
                        logDebug(TAG, "✅ Quote existe en Supabase: id=$quoteId")
                        updateQuoteSyncStatus(existing.quote_id, "synced")
                        true
                    } else {
                        // Crear nueva quote en Supabase
                        val uploadedQuote = userQuoteRepository.uploadQuote(userQuote)
                        updateQuoteSyncStatus(uploadedQuote.quote_id, "synced")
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

    /**
     * Sincroniza una operación de relación quote-colección
     */
    private suspend fun syncQuoteCollectionOperation(operation: PendingOperationEntity): Boolean {
        // Quote-to-collection links. Only CREATE and DELETE are handled; any other type counts as
        // a failed attempt.
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    // A null entityId throws through !!, and the catch turns it into a failed
                    // attempt.
                    val supabaseQuoteCollection = operationMapper.toQuoteCollection(
                        operation.parameters,
                        operation.entityId!!
                    )
                    
                    // Crear en Supabase usando las funciones especializadas
                    val createdSupabaseQuoteCollection = quoteCollectionSync.fetchQuotesInCollection(
                        supabaseQuoteCollection
                    )
                    logDebug("SyncPendingOperationsWorker", "✅ Relación quote-colección creada en Supabase: ${createdSupabaseQuoteCollection.user_quote_id}")
                    
                    // Actualizar estado local
                    val userQuoteId = QuoteUtils.afterLastUnderscore(supabaseQuoteCollection.user_quote_id)
                    // The local lookup key comes from QuoteUtils.afterLastUnderscore applied to
                    // the user_quote_id of the record that was sent. The server's reply is used
                    // only in log output.
                    updateQuoteCollectionLink(userQuoteId, createdSupabaseQuoteCollection)
                    
                    true
                } catch (e: Exception) {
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
                    // The id goes through QuoteUtils.toKey before it is sent, the same way as for
                    // favorites. No local link row is changed on DELETE.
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
        return when (operation.operationType) {
            "CREATE" -> {
                try {
                    // The remote call gets the toKey form of entityId, with a missing id becoming
                    // "".
                    val key = QuoteUtils.toKey(operation.entityId ?: "")
                    val createdSupabaseFavorite = favoriteRepository.createFavorite(
                        key
                    )
                    logDebug("SyncPendingOperationsWorker", "✅ Favorito creado en Supabase: ${createdSupabaseFavorite.id}")
                    
                    // Actualizar estado local
                    val userQuoteId = operation.entityId ?: ""
                    // The local favorite is looked up by the raw entityId, not the key form sent
                    // to the server. The created remote favorite appears only in the log.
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
                    // DELETE sends the key form to the remote side and leaves local favorites
                    // untouched.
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
        quotes: List<UserQuoteEntity>,
        raltaTor: List<UserOwnQuoteEntity>,
        favorites: List<UserQuoteFavoriteEntity>,
        ownFavorites: List<UserOwnQuoteFavoriteEntity>,
        quoteCollections: List<UserQuoteCollectionEntity>,
        ownQuoteCollections: List<UserOwnQuoteCollectionEntity>,
        mutedContent: List<UserMutedWordEntity>,
    ) {
        // Every exception is reported and then rethrown, so syncAll's catch runs and the
        // full-download timestamp is not written.
        try {
            // Conserva current mute state
            val currentMutedContent = MutedContentManager.getTermKeys()

            // IntRef is used because replaceLocalWithRemote receives the counters as parameters
            // and raises .element. A plain Int argument would be a copy, and the totals here would
            // stay zero.
            val collectionsSkipped = Ref.IntRef()
            val quotesSkipped = Ref.IntRef()
            val favoritesSkipped = Ref.IntRef()
            val quoteCollectionsSkipped = Ref.IntRef()

            // The local cleanup and the four core tables run in one Room transaction. If a
            // non-constraint error escapes, runInTransaction rolls it all back and rethrows.
            // Constraint errors are caught row by row inside, so they never cause a rollback.
            SupabaseProvider.database().runInTransaction {
                replaceLocalWithRemote(
                    collections,
                    quotes,
                    favorites,
                    quoteCollections,
                    collectionsSkipped,
                    quotesSkipped,
                    favoritesSkipped,
                    quoteCollectionsSkipped
                )
            }

            // Example: one collection and two quotes hit constraints, and nothing else does.
            // totalSkipped is 3, and a single analytics event lists the count for each table.
            val totalSkipped = collectionsSkipped.element + quotesSkipped.element +
                    favoritesSkipped.element + quoteCollectionsSkipped.element
            if (totalSkipped > 0) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Full sync: filas omitidas por constraint",
                    "collections=${collectionsSkipped.element}, quotes=${quotesSkipped.element}, favorites=${favoritesSkipped.element}, quoteCollections=${quoteCollectionsSkipped.element}"
                )
                logDebug("SyncPendingOperationsWorker", "⚠️ Full sync completado con $totalSkipped filas omitidas por constraint")
            }

            // The remaining four lists are written after the transaction has committed. Each row
            // has its own try, so a failing row is reported and skipped without stopping the
            // others or undoing the committed tables.
            raltaTor.forEach {
                try {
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
                    ownQuoteFavoriteDao.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert ownFavorite →",
                        "id=${it.id}, user_own_quote_id=${it.user_own_quote_id}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert ownFavorite → id=${it.id}, user_own_quote_id=${it.user_own_quote_id}, error=${e.message}")
                }
            }

            ownQuoteCollections.forEach {
                try {
                    // collectionLinkSyncer is the own-quote collection DAO, so the own-quote links
                    // are inserted here with syncStatus "synced".
                    collectionLinkSyncer.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert quoteCollection →",
                        "id=${it.id}, user_own_quote_id=${it.user_own_quote_id}, collection_id=${it.collection_id}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert quoteCollection → id=${it.id}, user_own_quote_id=${it.user_own_quote_id}, collection_id=${it.collection_id}, error=${e.message}")
                }
            }

            mutedContent.forEach {
                try {
                    mutedContentRepository.insert(it.copy(syncStatus = "synced"))
                } catch (e: Exception) {
                    AnalyticsManager.trackSupabaseSyncError(
                        "Error insert mutedContent →",
                        "id=${it.id}, content=${it.content}, type=${it.type}, error=${e.message}"
                    )
                    logDebug("SyncPendingOperationsWorker", "❌ Error insert mutedContent → id=${it.id}, content=${it.content}, type=${it.type}, error=${e.message}")
                }
            }

            // Passes on the term keys read before any row changed, not the newly inserted muted
            // rows. The call goes through MutedContentManager.launchBlock.
            MutedContentManager.launchBlock {
                saveMutedContent(currentMutedContent)
            }

            // The counts are the sizes of the lists passed in. Rows skipped on constraints or
            // failed inserts are still counted.
            logDebug("SyncPendingOperationsWorker", "✅ Local data successfully replaced -> Quotes:${quotes.size}, RaltaTor:${raltaTor.size}, Collections:${collections.size}, QuoteCollections:${quoteCollections.size}, OwnQuoteCollections:${ownQuoteCollections.size}, MutedContent:${mutedContent.size}, Favorites:${favorites.size}")

        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error reemplazando datos locales:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error reemplazando datos locales: ${e.message}")
            throw e
        }
    }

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
        // runBlocking blocks the transaction's thread until the suspend cleanup finishes. The
        // cleanup therefore completes before any downloaded row is inserted.
        runBlocking {
            syncPendingOperations()
        }

        logDebug("SyncPendingOperationsWorker", "🔄 Replacing local data with data from Supabase...")

        // COLLECTIONS
        remoteCollections.forEach { collection ->
            try {
                // Each downloaded row is copied with syncStatus "synced" before it is stored.
                val newCollection = collection.copy(
                    syncStatus = "synced"
                )
                collectionDao.insertCollection(newCollection)
            } catch (e: SQLiteConstraintException) {
                // A constraint violation skips only this row. The counter goes up and the loop
                // moves to the next collection.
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
                // Any other error is rethrown. That ends the loop and rolls back the whole
                // transaction, including the cleanup.
                throw e
            }
        }

        // QUOTES
        remoteQuotes.forEach { remoteQuote ->
            try {
                // Same rule as for collections: constraint failures are counted in skippedQuotes,
                // and any other error aborts the transaction.
                val newQuoteEntity = remoteQuote.copy(
                    syncStatus = "synced"
                )
                quoteDao.insertQuote(newQuoteEntity)
            } catch (e: SQLiteConstraintException) {
                skippedQuotes.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip quote → id=${remoteQuote.id}, quote_id=${remoteQuote.quote_id}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert quote →",
                    "id=${remoteQuote.id}, quote_id=${remoteQuote.quote_id}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert quote → id=${remoteQuote.id}, quote_id=${remoteQuote.quote_id}, error=${e.message}"
                )
                throw e
            }
        }

        // FAVORITES
        remoteFavorites.forEach { remoteFavorite ->
            try {
                // Favorites follow the same rule: constraint failures are counted in
                // skippedFavorites, and any other error aborts.
                val newFavorite = remoteFavorite.copy(
                    syncStatus = "synced"
                )
                favoriteDao.insertFavorite(newFavorite)
            } catch (e: SQLiteConstraintException) {
                skippedFavorites.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip favorite → id=${remoteFavorite.id}, user_quote_id=${remoteFavorite.user_quote_id}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert favorite →",
                    "id=${remoteFavorite.id}, user_quote_id=${remoteFavorite.user_quote_id}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert favorite → id=${remoteFavorite.id}, user_quote_id=${remoteFavorite.user_quote_id}, error=${e.message}"
                )
                throw e
            }
        }

        // QUOTE COLLECTIONS
        remoteQuoteCollections.forEach { remoteQuoteCollection ->
            try {
                // Quote-to-collection links follow the same rule, with the counter
                // skippedQuoteCollections.
                val newQuoteCollection = remoteQuoteCollection.copy(
                    syncStatus = "synced"
                )
                collectionSyncer.insertQuoteCollection(newQuoteCollection)
            } catch (e: SQLiteConstraintException) {
                skippedQuoteCollections.element++
                logDebug(
                    "SyncPendingOperationsWorker",
                    "⚠️ Skip quoteCollection → id=${remoteQuoteCollection.id}, user_quote_id=${remoteQuoteCollection.user_quote_id}, collection_id=${remoteQuoteCollection.collection_id}, error=${e.message}"
                )
            } catch (e: Exception) {
                AnalyticsManager.trackSupabaseSyncError(
                    "Error insert quoteCollection →",
                    "id=${remoteQuoteCollection.id}, user_quote_id=${remoteQuoteCollection.user_quote_id}, collection_id=${remoteQuoteCollection.collection_id}, error=${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error insert quoteCollection → id=${remoteQuoteCollection.id}, user_quote_id=${remoteQuoteCollection.user_quote_id}, collection_id=${remoteQuoteCollection.collection_id}, error=${e.message}"
                )
                throw e
            }
        }
    }

    private fun saveMutedContent(mutedData: Set<String>){

        // The set passed in is the one captured at the start of replaceLocalData, before local
        // rows were replaced.
        MutedContentManager.notifyTopicsChanged(mutedData)

    }

    private suspend fun processPendingOperations() {

        // The repository is built on the same pending-operation DAO that is used below for
        // deletions.
        val pendingOperationRepository = PendingOperationRepository(AppContextHolder.pendingOperationDao)

        // first() takes one snapshot of the queue. Operations queued after this read wait for the
        // next run of the worker.
        val pendingOperations = pendingOperationRepository.pendingFlow().first()
        logDebug("SyncPendingOperationsWorker", "📋 Encontradas ${pendingOperations.size} operaciones pendientes")

        // An empty queue ends the step without touching retry counts.
        if (pendingOperations.isEmpty()) return

        var syncedCount = 0
        var failedCount = 0

        pendingOperations.forEach { pendingOperation ->
            // Collection operations are read again; the listed copy is used if none is found
            val freshOp =
                if (pendingOperation.entityType == SyncEntity.USER_QUOTE_COLLECTION.wireName ||
                    pendingOperation.entityType == SyncEntity.USER_OWN_QUOTE_COLLECTION.wireName) {
                    // Collection link operations are read again from storage just before they run,
                    // so a change written to the stored row after the snapshot is used. If the row
                    // is gone, the snapshot copy is used.
                    pendingOperationRepository.fetchOperation(pendingOperation.id) ?: pendingOperation
                } else {
                    pendingOperation
                }

            try {
                logDebug("SyncPendingOperationsWorker", "🔄 Pending operation: ${freshOp.operationType}: ${freshOp.entityType} --------------------------------------------")

                val success = dispatchOperation(freshOp)
                if (success) {
                    // The operation is marked done only after its handler reports success, which
                    // includes the local status update.
                    pendingOperationRepository.markDone(freshOp.id)
                    syncedCount++
                } else {
                    // The stored count is raised by one for each failed attempt. Starting from 0,
                    // the first three failures store 1, 2 and 3.
                    val newRetryCount = freshOp.retry_count + 1
                    logDebug(
                        "SyncPendingOperationsWorker",
                        "🔍 Operación ${freshOp.id}: retry_count actual=${freshOp.retry_count}, nuevo=$newRetryCount"
                    )
                    // The fourth failure computes 4, which is greater than 3, so the operation is
                    // deleted instead of being kept for another try.
                    if (newRetryCount > 3) {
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
                // Handlers catch their own errors, so this branch runs when something outside them
                // throws, such as markDone or incrementRetry. The same rule then applies: delete
                // when the new count passes 3, otherwise store it.
                AnalyticsManager.trackSupabaseSyncError(
                    "Error procesando operación:",
                    "${freshOp.id}: ${e.message}"
                )
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ Error procesando operación ${freshOp.id}: ${e.message}"
                )
                failedCount++
                val newRetryCount = freshOp.retry_count + 1
                if (newRetryCount > 3) {
                    AppContextHolder.pendingOperationDao.deleteById(freshOp.id)
                } else {
                    pendingOperationRepository.incrementRetry(freshOp.id, newRetryCount)
                }
            }
        }
    }

    /**
     * Sincroniza las fechas de purchase, updated_at y premium_expires_at desde RevenueCat a Supabase
     * y actualiza el status premium en local basado en las fechas
     */
    private suspend fun syncPremiumDates() {
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Sincronizando fechas premium con RevenueCat...")

            // With no stored user id, the method returns before any read or write, and the premium
            // flag keeps its previous value.
            val userId = LoginPreferences.supabaseUserId ?: return
            val projectId = UuidUtils.projectId()

            // Obtener fechas de RevenueCat
            val activePurchases = BillingManager.fetchActivePurchases()
            // The triple is read in order as the purchase date, the updated date and the premium
            // expiry date.
            val purchaseDate = activePurchases.first
            val updatedAt = activePurchases.second
            val premiumExpiresAt = activePurchases.third

            val userAppRepository = UserAppRepository()

            // Leer userApp completo de Supabase
            val remoteUserApp = userAppRepository.findUserApp(userId, projectId)

            // If the server has no row for this user and project, premium is switched off locally
            // and nothing else changes.
            if (remoteUserApp == null) {
                logDebug("SyncPendingOperationsWorker", "❌ No se encontró userApp para sincronizar premium")
                AppSettings.premiumSupabase = false
                return
            }

            // Actualizar userApp completo en local con los datos remotos de Supabase
            val localDatabase = RoomProvider.getSupabaseDatabase().userAppDao()
            // The server row is written locally before the merge, so the local table matches the
            // server even when no date changes.
            localDatabase.upsert(remoteUserApp)
            logDebug("SyncPendingOperationsWorker", "✅ user_app completo actualizado en local desde Supabase")

            // Obtener valores actuales desde el userApp recién leído
            val currentPurchaseDate = remoteUserApp.purchaseDate
            val currentUpdatedAt = remoteUserApp.updatedAt
            val currentPremiumExpiresAt = remoteUserApp.premiumExpiresAt

            // Comparar y usar la fecha más reciente (laterDate)
            val newPurchaseDate = latestDate(purchaseDate, currentPurchaseDate)
            // Each date is merged with latestDate. A merged date never becomes null while either
            // side has a value, so this sync can move a date later or fill in a missing one but
            // never clear it.
            val newUpdatedAt = latestDate(updatedAt, currentUpdatedAt)
            val newPremiumExpiresAt = latestDate(premiumExpiresAt, currentPremiumExpiresAt)

            // Verificar si hay cambios necesarios
            val datesNeedUpdate = newPurchaseDate != currentPurchaseDate ||
                    newUpdatedAt != currentUpdatedAt ||
                    newPremiumExpiresAt != currentPremiumExpiresAt

            // An update is needed only when the billing side brings a later date, or a date where
            // the stored one was null.
            if (!datesNeedUpdate) {
                logDebug("SyncPendingOperationsWorker", "ℹ️ No hay cambios en las fechas premium")
            } else {
                // Actualizar user_app en Supabase y en local con todas las fechas
                logDebug("SyncPendingOperationsWorker", "🔄 Actualizando fechas premium en Supabase...")
                // The local row is updated before the server call. If updatePremium throws, the
                // local row keeps the new dates and the catch leaves the premium flag unchanged.
                // The server call maps the purchase date to start, the updated date to end and the
                // expiry date to trialEnd.
                val updatedUserApp = remoteUserApp.copy(
                    purchaseDate = newPurchaseDate,
                    updatedAt = newUpdatedAt,
                    premiumExpiresAt = newPremiumExpiresAt
                )

                // Guardar en local
                RoomProvider.getSupabaseDatabase().userAppDao().update(updatedUserApp)

                // Guardar en Supabase
                userAppRepository.updatePremium(
                    userId = userId,
                    appId = projectId,
                    start = newPurchaseDate,
                    end = newUpdatedAt,
                    trialEnd = newPremiumExpiresAt
                )
                logDebug("SyncPendingOperationsWorker", "✅ Fechas premium actualizadas en Supabase")
            }

            // Calcular y actualizar premium status basado en las fechas
            val today = LocalDate.now()

            // Verificar que purchaseDate existe (es obligatoria)
            if (newPurchaseDate == null) {
                // Without a purchase date nothing can count as started, so premium is set to false
                // whatever the other dates are.
                logDebug("SyncPendingOperationsWorker", "ℹ️ No hay fecha de inicio premium")
                AppSettings.premiumSupabase = false
                return
            }

            // Sin fechas de fin se considera lifetime
            val isLifetime = newUpdatedAt == null && newPremiumExpiresAt == null

            // Si purchaseDate aún no llegó, no es premium válido
            val hasStarted = !today.isBefore(newPurchaseDate)

            // Verificar si tiene premium válido
            // Debe haber empezado Y (ser lifetime O no haber expirado)
            val hasValidPremium = hasStarted && (
                    isLifetime ||
                            (newUpdatedAt != null && !today.isAfter(newUpdatedAt))
                    )

            // Verificar si está en trial
            // Debe haber empezado (purchaseDate llegó) Y no haber expirado la trial
            val hasValidTrial = hasStarted &&
                    newPremiumExpiresAt != null &&
                    !today.isAfter(newPremiumExpiresAt)

            // Both boundaries are inclusive. Example: a purchase 10 days ago and an updated date 5
            // days ahead give premium. A purchase tomorrow gives no premium, even with no end
            // dates. An expiry date of today still counts as a valid trial.
            val isPremium = hasValidPremium || hasValidTrial

            // Actualizar premium status en local
            AppSettings.premiumSupabase = isPremium

            logDebug("SyncPendingOperationsWorker", "✅ Premium status final: $isPremium (premium: $hasValidPremium, trial: $hasValidTrial, lifetime: $isLifetime)")
        } catch (e: Exception) {
            // Errors are only reported, so the premium flag keeps its previous value and doWork
            // continues with the streaks.
            AnalyticsManager.trackSupabaseSyncError("Error sincronizando premium:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error sincronizando premium: ${e.message}")
        }
    }

    /**
     * Sincroniza los streaks con Supabase
     */
    private suspend fun syncStreaks() {
        // Errors are caught here, so a streak failure never stops the pending-only or full sync.
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Sincronizando streaks con Supabase...")
            StreakSyncManager.syncStreaks()
            logDebug("SyncPendingOperationsWorker", "✅ Streaks sincronizados correctamente")
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error sincronizando streaks:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error sincronizando streaks: ${e.message}")
        }
    }


    /**
     * Marca una colección local como sincronizada con Supabase
     */
    private suspend fun updateLocalCollection(
        localCollectionId: Long,
        supabaseCollection: CollectionData
    ) {
        // A missing local row returns quietly, which lets the UPDATE still succeed.
        // supabaseCollection is used only in log text. Other errors are rethrown so the caller
        // returns false.
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Iniciando actualización: collectionId=$localCollectionId, supabaseId=${supabaseCollection.id}")
            
            // Obtener la colección local actual
            val localCollection = collectionDao.findById(localCollectionId)
            if (localCollection == null) {
                logDebug("SyncPendingOperationsWorker", "⚠️ No se encontró colección local para actualizar: localCollectionId=$localCollectionId")
                return
            }

            // Actualizar estado a synced (sin actualizar updated_at)
            val updatedCollection = localCollection.copy(
                syncStatus = "synced"
            )

            // Guardar en local
            collectionDao.update(updatedCollection)

            logDebug("SyncPendingOperationsWorker", "✅ Collection actualizada y sincronizada: id=${supabaseCollection.id}, collectionId=$localCollectionId, syncStatus=synced")
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando colección local:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando colección local: ${e.message}")
            throw e
        }
    }

    // Helper metods

    /**
     * Recrear colección y actualizar todas sus referencias.
     */
    private suspend fun recreateCollectionAndReferences(
        localCollectionId: Long,
        supabaseCollection: CollectionData
    ) {
        // The new row is inserted under the remote id first. Then both link tables are moved from
        // the old id to the new one, and only after that is the old row looked up and deleted.
        try {
            // 1. Guardar la colección con el nuevo id, marcada como sincronizada
            val updatedCollection = supabaseCollection.copy(syncStatus = "synced")
            collectionDao.insertCollection(updatedCollection)

            // 2. Actualizar relaciones con el nuevo id de colección
            collectionSyncer.updateCollectionId(localCollectionId, supabaseCollection.id)

            // 3. Actualizar enlaces con el nuevo id de colección
            collectionLinkSyncer.updateCollectionId(localCollectionId, supabaseCollection.id)

            // 4. Eliminar el registro antiguo
            val oldCollection = collectionDao.findById(localCollectionId)
            // If no row exists under the old id, the delete step is skipped without error.
            if (oldCollection != null) {
                collectionDao.deleteCollection(oldCollection)
            }

            logDebug("SyncPendingOperationsWorker", "✅ Collection recreada y referencias actualizadas: $localCollectionId → ${supabaseCollection.id}")
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando colección:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando colección: ${e.message}")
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
        // The lookup uses the raw entityId from the operation, and supabaseFavorite appears only
        // in the log. A missing row is logged only, and other errors are rethrown so the caller
        // fails the attempt.
        try {
            val existingFavorite = favoriteDao.getByUserQuoteId(userQuoteId)

            if (existingFavorite != null) {
                // Marcar como sincronizado
                val updatedFavorite = existingFavorite.copy(
                    syncStatus = "synced"
                )
                favoriteDao.update(updatedFavorite)
                logDebug("SyncPendingOperationsWorker", "✅ Favorito creado y sincronizado: id=${supabaseFavorite.id}, quoteId=$userQuoteId, syncStatus=synced")
            } else {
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
            // Every call site passes "synced". A missing local row is logged only, and a DAO error
            // is rethrown to the handler's catch.
            val existingContent = mutedContentLocalDao.getByMutedWordId(mutedWordId)
            if (existingContent != null) {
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
            // The lookup uses the user_own_quote_id, and supabaseFavorite appears only in the log.
            // A missing row does not fail the operation, but DAO errors do.
            val existingFavorite = favoriteOwnQuoteRepository.getByUserOwnQuoteId(userOwnQuoteId)
            if (existingFavorite != null) {
                val updatedFavorite = existingFavorite.copy(syncStatus = "synced")
                favoriteOwnQuoteRepository.update(updatedFavorite)
                logDebug("SyncPendingOperationsWorker", "✅ Favorite collection creado y sincronizado: id=${supabaseFavorite.id}, syncStatus=synced")
            } else {
                logDebug("SyncPendingOperationsWorker", "⚠️ No se encontró favorito own quote local para actualizar: userOwnQuoteId=$userOwnQuoteId")
            }
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando favorito own quote local:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando favorito own quote local: ${e.message}")
            throw e
        }
    }

    private suspend fun updateOwnQuoteSyncStatus(quoteId: UUID, newSyncStatus: String) {
        // Used by the own quote CREATE and UPDATE paths. Finding no row is only logged, and any
        // DAO error is rethrown so the operation fails.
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

    private suspend fun updateQuoteCollectionLink(userQuoteId: String, supabaseQuoteCollection: UserQuoteCollectionEntity) {
        // The key is the id derived in the CREATE handler. Only the local link's syncStatus
        // changes, and errors are rethrown to fail the attempt.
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

    private suspend fun updateOwnQuoteCollection(userOwnQuoteId: UUID, supabaseOwnQuoteCollection: UserOwnQuoteCollectionEntity) {
        // Found by the own quote id. Only the local link's syncStatus changes, and errors are
        // rethrown to fail the attempt.
        try {
            // Buscar la relación local con userOwnQuoteId
            val localRelation = ownQuoteCollectionDao.findByOwnQuoteId(userOwnQuoteId)
            if (localRelation != null) {
                // Actualizar el status a synced
                val updatedRelation = localRelation.copy(syncStatus = "synced")
                ownQuoteCollectionDao.updateLink(updatedRelation)
                logDebug(TAG, "✅ Own Quote Collection creado y sincronizado: id=${supabaseOwnQuoteCollection.id}, userOwnQuoteId=${userOwnQuoteId}, syncStatus=synced")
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
     * This looks up the quote through quoteDao, not ownQuoteDao; own quotes go through
     * updateOwnQuoteSyncStatus instead.
     */
    private suspend fun updateQuoteSyncStatus(quoteId: UUID, newSyncStatus: String) {
        // Follows the same pattern as the other status helpers: find the row, copy it with the new
        // status, write it back, and rethrow any error.
        try {
            // Actualizar el estado de sincronización local
            val quote = quoteDao.findQuoteById(quoteId)
            if (quote != null) {
                val updatedQuote = quote.copy(syncStatus = newSyncStatus)
                quoteDao.updateQuote(updatedQuote)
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

    override suspend fun doWork(): Result {
        return try {
            // ✅ Leer el parámetro isFullSync
            val isFullSync = inputData.getBoolean("is_full_sync", false)

            // Log del inicio
            logDebug(
                "SyncPendingOperationsWorker",
                "🔄 Iniciando sincronización: ${if (isFullSync) "FULL SYNC" else "PENDING ONLY"}"
            )

            // ✅ Verificar conectividad
            if (!isNetworkValidated(AppContextHolder.context)) {
                // The CONNECTED constraint can be met without a validated connection. That case is
                // reported and retried instead of running with no internet.
                AnalyticsManager.trackSupabaseSyncError("No hay conexión a internet, abortando sincronización","")
                logDebug("SyncPendingOperationsWorker", "❌ No hay conexión a internet, abortando sincronización")
                // retry() lets WorkManager run this work again later with backoff.
                return Result.retry()
            }

            // Pending operations run first, so queued local changes are sent before syncAll
            // replaces local tables with downloaded rows. The three later steps catch their own
            // exceptions, so exceptions that reach the outer catch come mainly from this step.
            processPendingOperations()
            syncPremiumDates()
            syncStreaks()
            // Only requests built with is_full_sync set to true download and replace local data.
            if (isFullSync) {
                // Sincronización completa
                syncAll()
            }
            // Log del resultado
            logDebug(
                "SyncPendingOperationsWorker",
                "✅ Sincronización completada: ${if (isFullSync) "COMPLETA" else "PENDING ONLY"}"
            )

            Result.success()

        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error en sincronización:",e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error en sincronización: ${e.message}")
            // Failure ends this request with no automatic retry. Sync runs again only when a
            // caller enqueues new work.
            Result.failure()
        }
    }

    // ✅ Sincronización completa con protección de datos
    private suspend fun syncAll() {
        // Runs only from doWork, and only after pending operations, premium dates and streaks.
        logDebug("SyncPendingOperationsWorker", "🔄  Iniciando descarga datos supabase...")
        // ✅ CRÍTICO: Verificar que userAppId no sea null
        val userAppId = LoginPreferences.supabaseUserAppId
        // Without a user app id, no download or replacement happens and the full-download
        // timestamp keeps its previous value.
        if (userAppId == null) {
            AnalyticsManager.trackSupabaseSyncError("Sync abortado: userAppId es null","")
            logDebug(
                "SyncPendingOperationsWorker",
                "❌\uFE0F userAppId es null — Abortando sync para proteger datos locales"
            )
            return
        }
        // The eight downloads run one after another. Own-quote favorites and own-quote collection
        // links are kept only if their user_own_quote_id is among the downloaded own quote ids.
        // For example, with 3 own quotes and 5 own favorites, one of which points elsewhere, 4
        // favorites are passed on. The timestamp is written only if replaceLocalData returns
        // without throwing.
        try {
            // ✅ PASO 1: Descargar todos los datos sin modificar la BD local
            val collectionsResult = profileRepository.download()
            val quotesResult = quoteRepository.syncPendingQuotes()
            val raltaTorResult = userRepository.syncRaltaTor()
            val favoritesResult = favoriteRepository.syncFavorites()
            val ownFavoritesResult = ownFavoritesRepository.fetchOwnFavorites()
            val quoteCollectionsResult = quoteCollectionRepo.downloadCollections()
            val quoteCollectionLinksResult = quoteCollectionLinksRepo.downloadCollections()
            val mutedWordsResult = mutedWordsRepo.fetchMutedWords()

            // ✅ PASO 2: Verificar que todas las descargas fueron exitosas
            val allResults = listOf(
                collectionsResult,
                quotesResult,
                raltaTorResult,
                favoritesResult,
                ownFavoritesResult,
                quoteCollectionsResult,
                quoteCollectionLinksResult,
                mutedWordsResult
            )
            // Example: if 7 of the 8 results succeed, failedResults has one entry, the method
            // returns, and no local table is touched.
            val failedResults = allResults.filter { !it.isSuccess }

            if (failedResults.isNotEmpty()) {
                // Datos locales intactos
                AnalyticsManager.trackSupabaseSyncError("Descargas fallaron, manteniendo datos locales:", failedResults.size.toString())
                logDebug(
                    "SyncPendingOperationsWorker",
                    "❌ ${failedResults.size} descargas fallaron, manteniendo datos locales"
                )
                failedResults.forEach { result ->
                    logDebug("SyncPendingOperationsWorker", "   - Error: ${result.error}")
                }
                return
            }
            // ✅ Crear set de IDs de frases propias válidas para filtrar relaciones huérfanas
            val validOwnQuoteIds = raltaTorResult.data.mapTo(HashSet()) { it.id }

            // ✅ PASO 3: Todas las descargas exitosas, reemplazar datos locales de forma segura
            replaceLocalData(
                collections             = collectionsResult.data,
                quotes                  = quotesResult.data,
                raltaTor               = raltaTorResult.data,
                favorites               = favoritesResult.data,
                ownFavorites            = ownFavoritesResult.data
                    .filter { it.user_own_quote_id in validOwnQuoteIds },
                quoteCollections        = quoteCollectionsResult.data,
                ownQuoteCollections     = quoteCollectionLinksResult.data
                    .filter { it.user_own_quote_id in validOwnQuoteIds },
                mutedContent            = mutedWordsResult.data,
            )

            // Marcar tiempo de descarga
            LoginPreferences.supabaseLastFullDownloadAt = System.currentTimeMillis()

        } catch (e: Exception) {
            // ✅ En caso de cualquier error, NO modificar datos locales
            AnalyticsManager.trackSupabaseSyncError("Error crítico en sincronización segura, manteniendo datos locales:", e.message.toString())
            // Runs when a download throws or replaceLocalData rethrows. The timestamp line is
            // skipped, so the stored time keeps its previous value for the next scheduleIfStale
            // check.
            logDebug(
                "SyncPendingOperationsWorker",
                "❌ Error crítico en sincronización segura, manteniendo datos locales: ${e.message}"
            )
        }
    }
}
