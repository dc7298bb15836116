package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import database.NoteDao
import database.UserDao
import app.favorites.FavoriteQuoteSync
import app.favorites.MutedWordsRemoteSource
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.QuoteCollectionSync
import app.favorites.UserOwnQuoteRepository
import sync.UserProfileSync
import app.favorites.UserQuoteRepository
import utils.logDebug

class SyncPendingOperationsWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    
    companion object {
        /**
         * This requests a full sync only when the last full download is not within the past 15
         * minutes. Otherwise only the pending steps run.
         */
        fun scheduleIfStale() {
            val now = System.currentTimeMillis()
            val lastDownload = LoginPreferences.supabaseLastFullDownloadAt
            // The subtraction binds tighter than !in, so the elapsed time is tested against [0,
            // 900000) ms. A download 20 minutes ago gives 1,200,000 ms, which is outside the range
            // and so stale. A negative gap, such as a timestamp ahead of the clock, also counts as
            // stale.
            val isStale = now - lastDownload !in 0L until 15 * 60 * 1000L
            enqueueWork(fullSync = isStale)
        }

        fun enqueueFullSync() {
            enqueueWork(fullSync = true)
        }

        private fun enqueueWork(fullSync: Boolean) {
            val workManager = WorkManager.getInstance(AppContextHolder.context)

            // The work is only started while some network is connected. The check inside doWork
            // still runs after start.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<SyncPendingOperationsWorker>()
                .setConstraints(constraints)
                .setInputData(workDataOf("is_full_sync" to fullSync))
                .addTag("SyncPendingOperationsWorker")
                .build()

            // REPLACE cancels any queued or running request under this name, so the newest call's
            // is_full_sync flag wins, even over an earlier full sync.
            workManager.enqueueUniqueWork(
                "sync_pending_operations",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }

    // Repositorios inicializados inline
    private val favoriteRepository = FavoriteQuoteSync()
    private val ownFavoritesRepository = OwnFavoritesRepository()
    /**
     * The user id is read once, when the worker is constructed. A login change after that is not
     * seen by this run.
     */
    private val quoteRepository = UserQuoteRepository(
        userId = SupabaseProvider.getUserId(),
    )
    private val userRepository = UserOwnQuoteRepository(
        userId = SupabaseProvider.getLoginStatus()
    )
    private val profileRepository = UserProfileSync()
    private val quoteCollectionRepo = QuoteCollectionSync()
    private val quoteCollectionLinksRepo = OwnQuoteCollectionSync()
    private val mutedWordsRepo = MutedWordsRemoteSource()

    // DAOs locales
    private val favoriteDao: UserDao
    private val quoteDao: NoteDao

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
                AnalyticsManager.trackSupabaseSyncError("No hay conexión a internet, abortando sincronización","")
                logDebug("SyncPendingOperationsWorker", "❌ No hay conexión a internet, abortando sincronización")
                // failure() ends this work without a retry. It runs again only when a new request
                // is enqueued.
                return Result.failure()
            }

            // These three steps run on every execution, before and independent of the full sync.
            // An exception from any of them skips syncAll and fails the work.
            syncCollections()
            syncPremiumDates()
            syncStreaks()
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
            // When the exception has no message, toString() on the null message sends the text
            // "null".
            AnalyticsManager.trackSupabaseSyncError("Error en sincronización:",e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error en sincronización: ${e.message}")
            Result.failure()
        }
    }

    // ✅ Sincronización completa con protección de datos
    private suspend fun syncAll() {
        logDebug("SyncPendingOperationsWorker", "🔄  Iniciando descarga datos supabase...")
        // ✅ CRÍTICO: Verificar que userAppId no sea null
        val userAppId = LoginPreferences.supabaseUserAppId
        // Without a user app id the full sync stops before any download. The worker still reports
        // success because this return is not an error.
        if (userAppId == null) {
            AnalyticsManager.trackSupabaseSyncError("Sync abortado: userAppId es null","")
            logDebug(
                "SyncPendingOperationsWorker",
                "❌\uFE0F userAppId es null — Abortando sync para proteger datos locales"
            )
            return
        }
        try {
            // ✅ PASO 1: Descargar todos los datos sin modificar la BD local
            val collectionsResult = profileRepository.download()
            // Every download runs in sequence even if an earlier one failed, because failures come
            // back as results rather than exceptions. Nothing is written locally until all of them
            // have been checked.
            val quotesResult = quoteRepository.syncPendingQuotes()
            val raltaTorResult = userRepository.syncRaltaTor()
            val favoritesResult = favoriteRepository.syncFavorites()
            val ownFavoritesResult = ownFavoritesRepository.getOwnFavorites()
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
            val failedResults = allResults.filter { !it.isSuccess }

            // Returning here leaves local data and supabaseLastFullDownloadAt untouched, so a
            // later scheduleIfStale still treats the data as stale.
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
                    .filter { it.userOwnQuoteId in validOwnQuoteIds },
                quoteCollections        = quoteCollectionsResult.data,
                ownQuoteCollections     = quoteCollectionLinksResult.data
                    .filter { it.userOwnQuoteId in validOwnQuoteIds },
                mutedContent            = mutedWordsResult.data,
            )

            // Marcar tiempo de descarga
            LoginPreferences.supabaseLastFullDownloadAt = System.currentTimeMillis()

        } catch (e: Exception) {
            // ✅ En caso de cualquier error, NO modificar datos locales
            AnalyticsManager.trackSupabaseSyncError("Error crítico en sincronización segura, manteniendo datos locales:", e.message.toString())
            logDebug(
                "SyncPendingOperationsWorker",
                "❌ Error crítico en sincronización segura, manteniendo datos locales: ${e.message}"
            )
        }
    }
}
